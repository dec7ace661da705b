/*
 * Carries a flat list of materials with no nesting stored; each Material keeps only its parent_id
 * as a string beside its own material_id.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class GetMatManMateria implements Serializable
{
    public  List<Material>materialList;
    public class Material implements Serializable
    {
        public String material_id;
        public String material_name;
        public String parent_id;
        public String measuring;
        public String type;
    }
}
