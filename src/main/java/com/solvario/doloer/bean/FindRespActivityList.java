/*
 * Wraps a list of activity entries that use its own nested FindActivityListBean. The nested type's
 * ten private String fields mirror the public ones of the top-level FindActivityListBean in the
 * same package. The outer class only stores the list reference, so null or empty lists pass
 * through unchanged.
 */
package com.solvario.doloer.bean;

import java.util.List;

public class FindRespActivityList {
    /**
     * The field is package-private, so code outside this package must use getActList and
     * setActList; the getter returns the stored reference rather than a copy.
     */
    List<FindActivityListBean> actList;

    public List<FindActivityListBean> getActList() {
        return actList;
    }

    public void setActList(List<FindActivityListBean> actList) {
        this.actList = actList;
    }

    /**
     * This nested declaration shadows the top-level FindActivityListBean inside this file, so
     * actList holds the nested type. Objects of the top-level class cannot be added to it without
     * copying each field.
     */
    public static class FindActivityListBean {
        /**
         * Unlike in the top-level class, these fields are private and can be reached only through
         * the accessors below.
         */
        private String least_num;
        private String game_type;
        private String activity_id;
        private String key_words;
        private String insert_date;
        private String activity_index_pic;
        private String activity_nm;
        private String is_full;
        private String is_join;
        private String activity_type;

        public String getLeast_num() {
            return least_num;
        }

        public void setLeast_num(String least_num) {
            this.least_num = least_num;
        }

        public String getGame_type() {
            return game_type;
        }

        public void setGame_type(String game_type) {
            this.game_type = game_type;
        }

        public String getActivity_id() {
            return activity_id;
        }

        public void setActivity_id(String activity_id) {
            this.activity_id = activity_id;
        }

        public String getKey_words() {
            return key_words;
        }

        public void setKey_words(String key_words) {
            this.key_words = key_words;
        }

        public String getInsert_date() {
            return insert_date;
        }

        public void setInsert_date(String insert_date) {
            this.insert_date = insert_date;
        }

        public String getActivity_index_pic() {
            return activity_index_pic;
        }

        public void setActivity_index_pic(String activity_index_pic) {
            this.activity_index_pic = activity_index_pic;
        }

        public String getActivity_nm() {
            return activity_nm;
        }

        public void setActivity_nm(String activity_nm) {
            this.activity_nm = activity_nm;
        }

        public String getIs_full() {
            return is_full;
        }

        public void setIs_full(String is_full) {
            this.is_full = is_full;
        }

        public String getIs_join() {
            return is_join;
        }

        public void setIs_join(String is_join) {
            this.is_join = is_join;
        }

        public String getActivity_type() {
            return activity_type;
        }

        public void setActivity_type(String activity_type) {
            this.activity_type = activity_type;
        }
    }
}
