/*
 * Wraps a list of analysis items, each with a name, an id and a selection flag.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class GetSmAnalyzeItem implements Serializable
{
    public List<ItemList> itemList;

    public class ItemList implements Serializable
    {
        public String item_name;
        public String sm_analyze_item_id;
        /**
         * The explicit false is the same as the default for a boolean field.
         */
        public boolean isselected = false;
    }
}
