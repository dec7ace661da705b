/*
 * Holds two strings, a setting status and an authority value, with no logic.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;

public class GetSmGroupMemberAuthority implements Serializable
{
    public String setting_status;
    public String authority;

}
