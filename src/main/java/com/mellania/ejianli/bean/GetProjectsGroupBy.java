/*
 * Groups buildings into eight separate lists that all share the Building type, plus an int count.
 * Nothing here ties count to the sizes of the lists, so it holds whatever value was stored.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class GetProjectsGroupBy implements Serializable
{
    public List<Building> houseBuildings;
    public List<Building> skirtBuildings;
    public List<Building> carParks;
    public List<Building> roadProjects;
    public List<Building> municipalGardens;
    public List<Building> municipalProjects;
    public List<Building> hallways;
    public List<Building> rqProjects;
    public int count;


    public class Building implements Serializable
    {

        /**
         * Unlike most beans here, ids and codes are held as int, so a missing value reads as 0
         * rather than null; unit_id alone stays a String.
         */
        public int seq_num;
        public int status;
        public String name;

        public int type;
        public String description;
        public int direction;
        public int project_id;
        public int project_group_id;
        public String unit_id;


        class Postion implements Serializable
        {
        }
    }
}
