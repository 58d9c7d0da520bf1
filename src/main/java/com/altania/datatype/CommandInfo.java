/*
 * Describes one command as three strings, command, option and path, bound by Gson to keys of the
 * same names, with constants for the command words the code knows.
 */
package com.altania.datatype;

import com.google.gson.annotations.SerializedName;

/**
 * 命令参数类
 */
public class CommandInfo {
    /**
     * These constants are the values expected in the command field; option and path are plain text
     * whose format is not checked here.
     */
    public static final String COMMAND_INSTALL_APP = "install_app";//安装
    public static final String COMMAND_UNINSTALL_APP = "uninstall_app";//卸载
    public static final String COMMAND_GET_APP_LIST = "get_app_list";//获取应用列表
    public static final String COMMAND_SET_LOG_LEVEL = "set_log_level";//设置log
    public static final String COMMAND_GET_LOG = "get_log";//拉取log
    public static final String COMMAND_REMOVE_DEF_MUSIC = "remove_def_music";//删除默认音乐
    public static final String COMMAND_FACTORY_RESET = "factory_reset";//恢复出厂设置

    @SerializedName("command")
    public String command;

    @SerializedName("option")
    public String option;

    @SerializedName("path")
    public String path;

    public String getCommand() {
        return this.command;
    }

    public String getOption() {
        return this.option;
    }

    public String getPath() {
        return this.path;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("CommandInfo{");
        // Each string is wrapped in single quotes, so null prints as 'null' and an empty value as
        // '', which keeps the two apart in logs.
        sb.append("command='").append(this.command).append('\'');
        sb.append(", option='").append(this.option).append('\'');
        sb.append(", path='").append(this.path).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
