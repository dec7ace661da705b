/*
 * Pairs any object with an int Type tag. Callers must cast the result of getObject, and
 * serializing an instance succeeds only if the stored object is Serializable or null.
 */
package com.mellania.ejianli.bean.qhj;

import java.io.Serializable;

public class SelectEntity implements Serializable {

    private Object object;
    private int Type;

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

}
