/*
 * Holds one node's status, name and question_item record ID, all set together through the
 * constructor; status and name can later be read and changed, while the ID is only written out by
 * toString.
 */
package com.mellania.ejianli.ui.jlhl.aqgl.entity;

//节点状态&名称(其它)
public class ACCOtherNodeBean {
    private int status; //节点状态
    private String node_name; //节点名称
    private int question_item_id; //question_item数据ID

    public ACCOtherNodeBean(int status, String node_name, int question_item_id) {
        this.status = status;
        this.node_name = node_name;
        this.question_item_id = question_item_id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getNode_name() {
        return node_name;
    }

    public void setNode_name(String node_name) {
        this.node_name = node_name;
    }

    @Override
    public String toString() {
        // Builds brace-wrapped text from all three fields with the name in single quotes, for
        // example {status:1, node_name:'A', question_item_id:7}.
        return "{" +
                "status:" + status +
                ", node_name:'" + node_name + '\'' +
                ", question_item_id:" + question_item_id +
                '}';
    }
}
