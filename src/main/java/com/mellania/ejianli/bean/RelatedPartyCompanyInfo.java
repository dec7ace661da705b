/*
 * Maps the full JSON for related-party units: RelatedPartyCompanyInfo holds msg, msg holds
 * relatedUnits, and each unit is an int unit_id with its name. Callers walk getMsg and then
 * getRelatedUnits, checking each for null because nothing here is initialised.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 相关方单位信息（整个返回 JSON）
 */
public class RelatedPartyCompanyInfo implements Serializable {
    private RelatedPartyCompanyInfoMsg msg;

    public RelatedPartyCompanyInfoMsg getMsg() {
        return msg;
    }

    public void setMsg(RelatedPartyCompanyInfoMsg msg) {
        this.msg = msg;
    }

    public static class RelatedPartyCompanyInfoMsg implements Serializable {
        private List<RelatedPartyCompanyInfoRelatedUnits> relatedUnits;

        public List<RelatedPartyCompanyInfoRelatedUnits> getRelatedUnits() {
            return relatedUnits;
        }

        public void setRelatedUnits(List<RelatedPartyCompanyInfoRelatedUnits> relatedUnits) {
            this.relatedUnits = relatedUnits;
        }

        /**
         * unit_id is an int here, while ProjectUnitBean.UnitsBean keeps unit_id as a String, so
         * ids from the two beans need converting before they can be compared.
         */
        public static class RelatedPartyCompanyInfoRelatedUnits implements Serializable {
            private int unit_id;
            private String name;

            public int getUnit_id() {
                return unit_id;
            }

            public void setUnit_id(int unit_id) {
                this.unit_id = unit_id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }
    }
}
