/*
 * Report record that covers medical check-up reports, with a title, photos and attached files, and
 * self-assessment records, with a date. Attached files are listed as PDFFiles entries, each with a
 * type, a URL and a file name.
 */
package com.elvitec.android.health.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 报告：体检报告（标题、图片、PDF 文件）与自我测评记录（日期）
 */
public class ReportEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private String id;
    private String title;
    private String date;
    private String flag;
    private String url;
    private String photos;
    private List<PDFFiles> dataPdf;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }

    public String getFlag() {
        return flag;
    }

    public String getUrl() {
        return url;
    }

    public String getPhotos() {
        return photos;
    }

    /**
     * The only setter on the outer record, so photos can be replaced after loading.
     */
    public void setPhotos(String photos) {
        this.photos = photos;
    }

    /**
     * Returns the field itself, not a copy, so changes to the list affect this report. It is null
     * when no file list was filled in.
     */
    public List<PDFFiles> getDataPdf() {
        return dataPdf;
    }

    /**
     * 报告的一个文件：type 1 为图片，其他为 PDF
     */
    public static class PDFFiles implements Serializable {
        private static final long serialVersionUID = 1L;
        private int type;
        private String url;
        private String fileName;

        /**
         * Lets files be built locally as well as filled from outside. The values are stored
         * without checks.
         */
        public PDFFiles(int type, String url, String fileName) {
            this.type = type;
            this.url = url;
            this.fileName = fileName;
        }

        public int getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }

        public String getFileName() {
            return fileName;
        }
    }
}
