/*
 * Wraps a list of logins, each reduced to an id and a login string.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class GetUnit1688logins implements Serializable
{

    public List<Login> logins;

    public class Login implements Serializable
    {
        public String login_1688_id;
        public String login_1688;
    }
}
