/*
 * Holds a list, pre-created empty, of department entries with two int fields each. Neither class
 * implements Serializable.
 */
package com.mellania.ejianli.bean;

import java.util.ArrayList;
import java.util.List;

public class SetkaoQinDeptsBean {

    public List<Dept> depts=new ArrayList<Dept>();

    public static class Dept{
        @Override
        public String toString() {
            // Builds a brace-wrapped summary; for example, dept_id 3 and in_depts 1 print as
            // {dept_id=3, in_depts=1}.
            return "{" +
                    "dept_id=" + dept_id +
                    ", in_depts=" + in_depts +
                    '}';
        }

        public int dept_id;
        public int in_depts;
    }
}
