/*
 * Read-only model of band heart-rate and activity data: a list of frames, each holding a timestamp
 * and a list of data points with duration, intensity, start time, type and value. No class here
 * has setters or constructors with arguments, so values other than defaults can only come from
 * writing the private fields directly, for example by reflection. FrameData and PointData are
 * non-static inner classes, so each instance belongs to an enclosing object.
 */
package com.elvitec.android.health.entity;

import java.util.List;

/**华为手环心率和运动实体**/

public class HuaWeiBandHealthEntity  {


    /**
     * data_frame_list : [{"data_frame_time_stamp":1510653466553,"data_point_list":[{"data_point_duration":0,"data_point_intentsive":10000,"data_point_start_time":1510653466000,"data_point_type":11,"data_point_value":65},{"data_point_duration":0,"data_point_intentsive":10000,"data_point_start_time":1510653472000,"data_point_type":44,"data_point_value":241},{"data_point_duration":0,"data_point_intentsive":10000,"data_point_start_time":1510653480000,"data_point_type":1,"data_point_value":72},{"data_point_duration":0,"data_point_intentsive":10000,"data_point_start_time":1510653485000,"data_point_type":1,"data_point_value":0},{"data_point_duration":0,"data_point_intentsive":10000,"data_point_start_time":1510653488000,"data_point_type":11,"data_point_value":70},{"data_point_duration":0,"data_point_intentsive":10000,"data_point_start_time":1510653536304,"data_point_type":17,"data_point_value":86}]}]
     */

    private List<FrameData> data_frame_list;

    /**
     * Returns the stored list as is; it is null when the field was never written.
     */
    public List<FrameData> getData_frame_list() {
        return data_frame_list;
    }

    /**
     * One frame of readings, made of its timestamp and its points; as a non-static inner class it
     * can only be created with an enclosing HuaWeiBandHealthEntity instance.
     */
    public class FrameData{
        /**
         * data_frame_time_stamp : 1510653466553
         * data_point_list : [{"data_point_duration":0,"data_point_intentsive":10000,"data_point_start_time":1510653466000,"data_point_type":11,"data_point_value":65},{"data_point_duration":0,"data_point_intentsive":10000,"data_point_start_time":1510653472000,"data_point_type":44,"data_point_value":241},{"data_point_duration":0,"data_point_intentsive":10000,"data_point_start_time":1510653480000,"data_point_type":1,"data_point_value":72},{"data_point_duration":0,"data_point_intentsive":10000,"data_point_start_time":1510653485000,"data_point_type":1,"data_point_value":0},{"data_point_duration":0,"data_point_intentsive":10000,"data_point_start_time":1510653488000,"data_point_type":11,"data_point_value":70},{"data_point_duration":0,"data_point_intentsive":10000,"data_point_start_time":1510653536304,"data_point_type":17,"data_point_value":86}]
         */

        private long data_frame_time_stamp;
        /**
         * Point start times are separate from the frame stamp: in the sample the frame is stamped
         * 1510653466553 while its first point starts at 1510653466000.
         */
        private List<PointData> data_point_list;

        public long getData_frame_time_stamp() {
            return data_frame_time_stamp;
        }

        public List<PointData> getData_point_list() {
            return data_point_list;
        }

        /**
         * One reading whose meaning depends on data_point_type; this class stores the type code
         * without interpreting it.
         */
        public class PointData{
            /**
             * data_point_duration : 0
             * data_point_intentsive : 10000
             * data_point_start_time : 1510653466000
             * data_point_type : 11
             * data_point_value : 65
             */

            private int data_point_duration;
            private int data_point_intentsive;
            /**
             * Stored as a long because sample values have 13 digits, which is beyond the int
             * maximum of 2,147,483,647.
             */
            private long data_point_start_time;
            private int data_point_type;
            private int data_point_value;

            public int getData_point_duration() {
                return data_point_duration;
            }

            /**
             * The getter keeps the field's spelling, which matches the sample key
             * data_point_intentsive.
             */
            public int getData_point_intentsive() {
                return data_point_intentsive;
            }

            public long getData_point_start_time() {
                return data_point_start_time;
            }

            public int getData_point_type() {
                return data_point_type;
            }

            public int getData_point_value() {
                return data_point_value;
            }
        }
    }
}
