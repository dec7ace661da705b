/*
 * Wraps a single Login record of string fields, token and secret among them, with no logic; Login
 * is an inner class and needs an outer instance.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;

public class GetUnit1688login implements Serializable
{
    public Login login;
    public class Login implements Serializable
    {
        public String login_1688_id;
        public String app_key;
        public String unit_id;
        public String token;
        public String login_1688;
        public String insert_time;
        public String secret;
    }
}
