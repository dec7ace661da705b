/*
 * Holds one Setting of five string values (an ip, port, database name, user name and password),
 * reached through getSetting. Everything is plain getters and setters with no parsing or
 * validation.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;

/**
 * 门禁服务器设置（接口 msg 部分）
 */
public class DoorSettingBean implements Serializable {
    private Setting setting;

    public Setting getSetting() {
        return setting;
    }

    public void setSetting(Setting setting) {
        this.setting = setting;
    }

    public static class Setting implements Serializable {
        private String ip;
        /**
         * Port is a string, so connecting code must parse it and handle text that is not a number.
         */
        private String port;
        private String dbname;
        private String username;
        /**
         * Held as a plain String field and serialized with the rest of the object, like every
         * other field here.
         */
        private String password;

        public String getIp() {
            return ip;
        }

        public void setIp(String ip) {
            this.ip = ip;
        }

        public String getPort() {
            return port;
        }

        public void setPort(String port) {
            this.port = port;
        }

        public String getDbname() {
            return dbname;
        }

        public void setDbname(String dbname) {
            this.dbname = dbname;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }
    }
}
