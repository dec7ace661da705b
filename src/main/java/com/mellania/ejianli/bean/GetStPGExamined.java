/*
 * Wraps a list of entries, each pairing a scene_template_info_id with examine and examine_count
 * strings.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 标题：GetStPGExamined
 * 作用：当前检测次数
 */

public class GetStPGExamined implements Serializable
{
    public List<Examined> examinedLists;


    public class Examined implements Serializable
    {
        public String scene_template_info_id;
        public String examine_count;
        public String examine;
    }
}
