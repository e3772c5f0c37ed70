package com.elvolia.serializable;

import java.io.Serializable;
import java.util.List;

/**
 * A single java.io.Serializable bean of String fields plus three lists of its own type and one
 * list of Strings, so one instance can carry a whole tree of nested instances. Each field has one
 * getter and one setter that only return or assign it. Nothing validates input, fills defaults,
 * derives one field from another or keeps related fields, such as a value and its _num or _ext
 * form, in step. All such rules therefore live with the callers that set and read these objects.
 */
public class F4Serializable implements Serializable {
    /**
     * Fixed at 1 so data written earlier still reads after compatible edits; an added field reads
     * back as null, while changing a field's type, such as a String into a List, makes reading
     * fail.
     */
    private static final long serialVersionUID = 1;
    /**
     * All fields are package-private and start null; classes in com.elvolia.serializable can touch
     * them without the accessors, and default Java serialization writes every one of them, nested
     * lists included.
     */
    String avatar;
    String c_id;
    String c_title;
    String cmapus;
    /**
     * Plain text; unlike the int code in MyResponse, nothing here compares it with 200 or any
     * other value.
     */
    String code;
    String count;
    String course_id;
    String course_img;
    String do_time;
    String end_time;
    String end_time_num;
    String false_study;
    String ifs;
    String issue;
    String issue_id;
    String issue_in;
    String k_looktime;
    String k_num;
    String k_title;
    String kr_id;
    String ks_id;
    String label;
    String logic;
    String logic_id;
    String logic_in;
    String look_time;
    /**
     * max and min are Strings with no check that min does not exceed max; compared as Strings,
     * "100" sorts before "20", so parse them before any range test.
     */
    String max;
    String min;
    String name;
    /**
     * Holds further instances of this same class, so a tree can nest to any depth; serializing
     * writes the whole tree recursively, and the List implementation and every element must be
     * Serializable or writeObject throws NotSerializableException.
     */
    List<F4Serializable> nextExp;
    String no_study;
    String no_study_stop;
    /**
     * nodeId and parentId are independent strings; nothing here links a parentId to another
     * instance's nodeId or to the nextExp, understands or user_knowledge lists.
     */
    String nodeId;
    String nodeName;
    String nt_id;
    String one_week;
    String online;
    String parentId;
    String pl_cost;
    String pl_enrol_time;
    String pl_id;
    String pl_pay_type;
    String pl_teache;
    String point;
    String ps_address;
    String ps_campus;
    String ps_chapter;
    String ps_cost;
    String ps_enrol_time;
    String ps_grade;
    String ps_id;
    String ps_name;
    String ps_owe_cost;
    String ps_pay_type;
    String ps_phone;
    String ps_school;
    String ps_sex;
    String ps_source;
    String ps_state;
    String ps_versions;
    String r_id;
    String received;
    /**
     * A List of Strings rather than one String; it may be null, empty or hold null entries, since
     * the setter stores whatever list it gets.
     */
    List<String> record_img;
    String result;
    String s_id;
    String saq;
    String saq_id;
    String saq_in;
    String short_study;
    /**
     * Each time value has separate companions, here start_time_num and start_time_ext; setting one
     * leaves the others untouched, so a caller that changes start_time must set the companions too
     * or they go stale.
     */
    String start_time;
    String start_time_ext;
    String start_time_num;
    String stop_time;
    String stop_time_ext;
    String stop_time_num;
    String student_id;
    String study;
    String study_num;
    String study_ratio;
    String study_time;
    String studying;
    String teacher;
    String time;
    String time_lenght;
    String time_lenght_in;
    String time_lenght_in_num;
    String time_lenght_learn;
    String time_lenght_num;
    String title;
    String understand_id;
    /**
     * understand_id and understand_name are set separately, so one can be null while the other
     * holds text.
     */
    String understand_name;
    /**
     * Another self-typed list; if one list object is set on two instances, Java serialization
     * keeps them sharing that single list when both are read back from the same stream.
     */
    List<F4Serializable> understands;
    String user_id;
    List<F4Serializable> user_knowledge;
    String user_understand;
    String xkn_id;
    String xkn_title;

    /**
     * Setters store the argument as is: null, empty and untrimmed text are accepted, and no setter
     * touches any field but its own.
     */
    public void setPs_id(String ps_id) {
        this.ps_id = ps_id;
    }

    public String getPs_id() {
        return this.ps_id;
    }

    public void setPs_name(String ps_name) {
        this.ps_name = ps_name;
    }

    public String getPs_name() {
        return this.ps_name;
    }

    public void setPs_sex(String ps_sex) {
        this.ps_sex = ps_sex;
    }

    public String getPs_sex() {
        return this.ps_sex;
    }

    public void setPs_grade(String ps_grade) {
        this.ps_grade = ps_grade;
    }

    public String getPs_grade() {
        return this.ps_grade;
    }

    /**
     * Stored exactly as given; no format or length check applies.
     */
    public void setPs_phone(String ps_phone) {
        this.ps_phone = ps_phone;
    }

    public String getPs_phone() {
        return this.ps_phone;
    }

    public void setPs_source(String ps_source) {
        this.ps_source = ps_source;
    }

    public String getPs_source() {
        return this.ps_source;
    }

    public void setPs_address(String ps_address) {
        this.ps_address = ps_address;
    }

    public String getPs_address() {
        return this.ps_address;
    }

    public void setPs_school(String ps_school) {
        this.ps_school = ps_school;
    }

    public String getPs_school() {
        return this.ps_school;
    }

    public void setPs_versions(String ps_versions) {
        this.ps_versions = ps_versions;
    }

    public String getPs_versions() {
        return this.ps_versions;
    }

    public void setPs_chapter(String ps_chapter) {
        this.ps_chapter = ps_chapter;
    }

    public String getPs_chapter() {
        return this.ps_chapter;
    }

    public void setPs_campus(String ps_campus) {
        this.ps_campus = ps_campus;
    }

    public String getPs_campus() {
        return this.ps_campus;
    }

    public void setPs_state(String ps_state) {
        this.ps_state = ps_state;
    }

    public String getPs_state() {
        return this.ps_state;
    }

    public void setPs_enrol_time(String ps_enrol_time) {
        this.ps_enrol_time = ps_enrol_time;
    }

    public String getPs_enrol_time() {
        return this.ps_enrol_time;
    }

    public void setPs_pay_type(String ps_pay_type) {
        this.ps_pay_type = ps_pay_type;
    }

    public String getPs_pay_type() {
        return this.ps_pay_type;
    }

    public void setPs_owe_cost(String ps_owe_cost) {
        this.ps_owe_cost = ps_owe_cost;
    }

    public String getPs_owe_cost() {
        return this.ps_owe_cost;
    }

    /**
     * ps_cost, ps_owe_cost and received are independent Strings; nothing here keeps any sum or
     * difference among them, so any such check belongs to the caller.
     */
    public void setPs_cost(String ps_cost) {
        this.ps_cost = ps_cost;
    }

    public String getPs_cost() {
        return this.ps_cost;
    }

    public void setReceived(String received) {
        this.received = received;
    }

    public String getReceived() {
        return this.received;
    }

    public void setPl_id(String pl_id) {
        this.pl_id = pl_id;
    }

    public String getPl_id() {
        return this.pl_id;
    }

    public void setPl_enrol_time(String pl_enrol_time) {
        this.pl_enrol_time = pl_enrol_time;
    }

    public String getPl_enrol_time() {
        return this.pl_enrol_time;
    }

    public void setPl_cost(String pl_cost) {
        this.pl_cost = pl_cost;
    }

    public String getPl_cost() {
        return this.pl_cost;
    }

    public void setPl_pay_type(String pl_pay_type) {
        this.pl_pay_type = pl_pay_type;
    }

    public String getPl_pay_type() {
        return this.pl_pay_type;
    }

    public void setPl_teache(String pl_teache) {
        this.pl_teache = pl_teache;
    }

    public String getPl_teache() {
        return this.pl_teache;
    }

    /**
     * Getters hand back the stored reference; for String fields that exposes nothing mutable,
     * since a String cannot change.
     */
    public String getS_id() {
        return this.s_id;
    }

    public void setS_id(String s_id) {
        this.s_id = s_id;
    }

    public String getNt_id() {
        return this.nt_id;
    }

    public void setNt_id(String nt_id) {
        this.nt_id = nt_id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTeacher() {
        return this.teacher;
    }

    public void setTeacher(String teacher) {
        this.teacher = teacher;
    }

    public String getLook_time() {
        return this.look_time;
    }

    public void setLook_time(String look_time) {
        this.look_time = look_time;
    }

    public String getAvatar() {
        return this.avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * online is a String, not a boolean; any text is stored, so code reading it as a flag must
     * decide how to treat values it does not expect.
     */
    public String getOnline() {
        return this.online;
    }

    public void setOnline(String online) {
        this.online = online;
    }

    public String getStudy_time() {
        return this.study_time;
    }

    public void setStudy_time(String study_time) {
        this.study_time = study_time;
    }

    public void setIssue(String issue) {
        this.issue = issue;
    }

    public String getIssue() {
        return this.issue;
    }

    public void setSaq(String saq) {
        this.saq = saq;
    }

    public String getSaq() {
        return this.saq;
    }

    public void setLogic(String logic) {
        this.logic = logic;
    }

    public String getLogic() {
        return this.logic;
    }

    public void setIssue_in(String issue_in) {
        this.issue_in = issue_in;
    }

    public String getIssue_in() {
        return this.issue_in;
    }

    public void setSaq_in(String saq_in) {
        this.saq_in = saq_in;
    }

    public String getSaq_in() {
        return this.saq_in;
    }

    public void setLogic_in(String logic_in) {
        this.logic_in = logic_in;
    }

    public String getLogic_in() {
        return this.logic_in;
    }

    public String getC_id() {
        return this.c_id;
    }

    public void setC_id(String c_id) {
        this.c_id = c_id;
    }

    public String getC_title() {
        return this.c_title;
    }

    public void setC_title(String c_title) {
        this.c_title = c_title;
    }

    public String getCourse_img() {
        return this.course_img;
    }

    public void setCourse_img(String course_img) {
        this.course_img = course_img;
    }

    /**
     * count is text; Integer.parseInt throws NumberFormatException on null, "" or "1.5", so a
     * caller reading count as a number must guard against all three.
     */
    public String getCount() {
        return this.count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getTime_lenght_in() {
        return this.time_lenght_in;
    }

    public void setTime_lenght_in(String time_lenght_in) {
        this.time_lenght_in = time_lenght_in;
    }

    public String getTime_lenght() {
        return this.time_lenght;
    }

    public void setTime_lenght(String time_lenght) {
        this.time_lenght = time_lenght;
    }

    public String getXkn_id() {
        return this.xkn_id;
    }

    public void setXkn_id(String xkn_id) {
        this.xkn_id = xkn_id;
    }

    public String getXkn_title() {
        return this.xkn_title;
    }

    public void setXkn_title(String xkn_title) {
        this.xkn_title = xkn_title;
    }

    public String getMax() {
        return this.max;
    }

    public void setMax(String max) {
        this.max = max;
    }

    public String getMin() {
        return this.min;
    }

    public void setMin(String min) {
        this.min = min;
    }

    /**
     * time_lenght_in, time_lenght_in_num, time_lenght and time_lenght_num are four independent
     * fields; nothing computes one from another.
     */
    public String getTime_lenght_in_num() {
        return this.time_lenght_in_num;
    }

    public void setTime_lenght_in_num(String time_lenght_in_num) {
        this.time_lenght_in_num = time_lenght_in_num;
    }

    public String getTime_lenght_num() {
        return this.time_lenght_num;
    }

    public void setTime_lenght_num(String time_lenght_num) {
        this.time_lenght_num = time_lenght_num;
    }

    public String getTime_lenght_learn() {
        return this.time_lenght_learn;
    }

    public void setTime_lenght_learn(String time_lenght_learn) {
        this.time_lenght_learn = time_lenght_learn;
    }

    public String getKr_id() {
        return this.kr_id;
    }

    public void setKr_id(String kr_id) {
        this.kr_id = kr_id;
    }

    public String getK_title() {
        return this.k_title;
    }

    public void setK_title(String k_title) {
        this.k_title = k_title;
    }

    public String getStart_time() {
        return this.start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return this.end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public void setStart_time_num(String start_time_num) {
        this.start_time_num = start_time_num;
    }

    public String getStart_time_num() {
        return this.start_time_num;
    }

    public void setEnd_time_num(String end_time_num) {
        this.end_time_num = end_time_num;
    }

    public String getEnd_time_num() {
        return this.end_time_num;
    }

    public void setStart_time_ext(String start_time_ext) {
        this.start_time_ext = start_time_ext;
    }

    public String getStart_time_ext() {
        return this.start_time_ext;
    }

    public void setKs_id(String ks_id) {
        this.ks_id = ks_id;
    }

    public String getKs_id() {
        return this.ks_id;
    }

    /**
     * stop_time and end_time are separate fields, stop_time with _num and _ext companions and
     * end_time with only _num; none is checked against start_time, so a stop before a start is
     * stored as given.
     */
    public void setStop_time(String stop_time) {
        this.stop_time = stop_time;
    }

    public String getStop_time() {
        return this.stop_time;
    }

    public void setStop_time_num(String stop_time_num) {
        this.stop_time_num = stop_time_num;
    }

    public String getStop_time_num() {
        return this.stop_time_num;
    }

    public void setStop_time_ext(String stop_time_ext) {
        this.stop_time_ext = stop_time_ext;
    }

    public String getStop_time_ext() {
        return this.stop_time_ext;
    }

    /**
     * issue, issue_id and issue_in, like saq and logic with their _id and _in forms, are unlinked;
     * setting issue_id does not change issue.
     */
    public void setIssue_id(String issue_id) {
        this.issue_id = issue_id;
    }

    public String getIssue_id() {
        return this.issue_id;
    }

    public void setSaq_id(String saq_id) {
        this.saq_id = saq_id;
    }

    public String getSaq_id() {
        return this.saq_id;
    }

    public void setLogic_id(String logic_id) {
        this.logic_id = logic_id;
    }

    public String getLogic_id() {
        return this.logic_id;
    }

    /**
     * Stores the caller's list itself, not a copy, so later adds or removes on that list show up
     * through getUnderstands and in any later serialization.
     */
    public void setUnderstands(List<F4Serializable> understands) {
        this.understands = understands;
    }

    /**
     * Returns the live list, so editing it changes this instance; it is null until set, so check
     * before iterating.
     */
    public List<F4Serializable> getUnderstands() {
        return this.understands;
    }

    public void setUnderstand_id(String understand_id) {
        this.understand_id = understand_id;
    }

    public String getUnderstand_id() {
        return this.understand_id;
    }

    public void setUnderstand_name(String understand_name) {
        this.understand_name = understand_name;
    }

    public String getUnderstand_name() {
        return this.understand_name;
    }

    public void setUser_understand(String user_understand) {
        this.user_understand = user_understand;
    }

    public String getUser_understand() {
        return this.user_understand;
    }

    /**
     * Keeps the given reference; a list that already contains this instance makes a cycle, which
     * Java serialization writes once per object and restores intact.
     */
    public void setUser_knowledge(List<F4Serializable> user_knowledge) {
        this.user_knowledge = user_knowledge;
    }

    public List<F4Serializable> getUser_knowledge() {
        return this.user_knowledge;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return this.code;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public String getPoint() {
        return this.point;
    }

    public void setIfs(String ifs) {
        this.ifs = ifs;
    }

    public String getIfs() {
        return this.ifs;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getResult() {
        return this.result;
    }

    public String getOne_week() {
        return this.one_week;
    }

    public void setOne_week(String one_week) {
        this.one_week = one_week;
    }

    public String getStudying() {
        return this.studying;
    }

    public void setStudying(String studying) {
        this.studying = studying;
    }

    public String getR_id() {
        return this.r_id;
    }

    public void setR_id(String r_id) {
        this.r_id = r_id;
    }

    /**
     * user_id, student_id and s_id are three separate fields; none is filled from another.
     */
    public String getUser_id() {
        return this.user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getStudent_id() {
        return this.student_id;
    }

    public void setStudent_id(String student_id) {
        this.student_id = student_id;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTime() {
        return this.time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getLabel() {
        return this.label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getNo_study() {
        return this.no_study;
    }

    public void setNo_study(String no_study) {
        this.no_study = no_study;
    }

    /**
     * Returns the stored list rather than a copy, so adding an entry through it alters this
     * instance.
     */
    public List<String> getRecord_img() {
        return this.record_img;
    }

    public void setRecord_img(List<String> record_img) {
        this.record_img = record_img;
    }

    public String getNodeId() {
        return this.nodeId;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    public String getParentId() {
        return this.parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getNodeName() {
        return this.nodeName;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    /**
     * cmapus and ps_campus are separate fields; setting one leaves the other as it was.
     */
    public String getCmapus() {
        return this.cmapus;
    }

    public void setCmapus(String cmapus) {
        this.cmapus = cmapus;
    }

    /**
     * Null when never set, which differs from an empty list; both mean no nested instances are
     * stored.
     */
    public List<F4Serializable> getNextExp() {
        return this.nextExp;
    }

    public void setNextExp(List<F4Serializable> nextExp) {
        this.nextExp = nextExp;
    }

    public String getCourse_id() {
        return this.course_id;
    }

    public void setCourse_id(String course_id) {
        this.course_id = course_id;
    }

    /**
     * k_looktime and look_time are separate fields; setting one does not affect the other.
     */
    public String getK_looktime() {
        return this.k_looktime;
    }

    public void setK_looktime(String k_looktime) {
        this.k_looktime = k_looktime;
    }

    public String getNo_study_stop() {
        return this.no_study_stop;
    }

    public void setNo_study_stop(String no_study_stop) {
        this.no_study_stop = no_study_stop;
    }

    public void setDo_time(String do_time) {
        this.do_time = do_time;
    }

    public String getDo_time() {
        return this.do_time;
    }

    public void setStudy(String study) {
        this.study = study;
    }

    public String getStudy() {
        return this.study;
    }

    /**
     * study, false_study, no_study and no_study_stop are independent strings; none is derived from
     * the others.
     */
    public void setFalse_study(String false_study) {
        this.false_study = false_study;
    }

    public String getFalse_study() {
        return this.false_study;
    }

    /**
     * study_num, k_num and study_ratio are independent strings; changing one never updates
     * another.
     */
    public void setStudy_num(String study_num) {
        this.study_num = study_num;
    }

    public String getStudy_num() {
        return this.study_num;
    }

    public void setK_num(String k_num) {
        this.k_num = k_num;
    }

    public String getK_num() {
        return this.k_num;
    }

    /**
     * Kept as text; a value like "0.75" parses with Double.parseDouble but not Integer.parseInt,
     * and nothing here limits it to a range.
     */
    public void setStudy_ratio(String study_ratio) {
        this.study_ratio = study_ratio;
    }

    public String getStudy_ratio() {
        return this.study_ratio;
    }

    /**
     * Like the other setters it changes only its own field; with no equals or hashCode override,
     * two instances holding equal values still compare unequal and hash apart.
     */
    public void setShort_study(String short_study) {
        this.short_study = short_study;
    }

    public String getShort_study() {
        return this.short_study;
    }
}
