/*
 * Wraps one ProjectStatus holding two String flag values. ProjectStatus is a non-static inner
 * class.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;

public class StProjectIsFinish implements Serializable{
    public ProjectStatus projectStatus;
    public class ProjectStatus implements Serializable{
        public String percentProjectFlag;
        public String recheckedProjectFlag;
    }
}
