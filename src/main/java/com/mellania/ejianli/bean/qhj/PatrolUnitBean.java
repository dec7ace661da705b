/*
 * Lists units, each with a name and unit_id and an int type that defaults to 0 when unset.
 */
package com.mellania.ejianli.bean.qhj;

import java.io.Serializable;
import java.util.List;

public class PatrolUnitBean implements Serializable {

    public List<UnitBean> units;

    public static class UnitBean implements Serializable {

        public String name;
        public String unit_id;
        public int type;
    }
}
