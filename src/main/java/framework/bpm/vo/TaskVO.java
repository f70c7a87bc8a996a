/*
 * Carries one workflow task's display data as a mutable bean: identifiers, names, timestamps, a
 * type label, a priority and thirty-six free business string slots, each reachable through a plain
 * getter and setter. Jackson writes it to JSON, and field annotations send the three Date
 * properties through DateTime2JsonSerializer. setTaskType is the only setter with logic: it turns
 * the codes "1" and "2" into Chinese labels before storing them. The class also extends
 * JsonSerializer<Date> and overrides serialize to write any Date as a minute-precision string, so
 * an instance can itself be given to Jackson as a date serializer.
 */
package framework.bpm.vo;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import framework.web.json.DateTime2JsonSerializer;

import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * No serialVersionUID is declared, so Java serialization computes one from the class shape.
 * Adding, removing or renaming non-private members changes that value, and instances serialized
 * before the change then fail to deserialize with InvalidClassException.
 */
@SuppressWarnings("serial")
public class TaskVO extends JsonSerializer<Date> implements Serializable {

	private String id;

	private String name;

	private String userName;

	private String processInstanceId;

	private String proDefName;

	private String activityName;

	private String showName;//'显示名称'

	/**
	 * This annotation makes Jackson write createTime through DateTime2JsonSerializer instead of
	 * the default Date form. dueDate and endTime below carry the same annotation, so all three
	 * task timestamps share one output format.
	 */
	@JsonSerialize(using = DateTime2JsonSerializer.class)
	private Date createTime;

	private String startAccountName;

	/**
	 * Once setTaskType has run, this holds a display label for the codes "1" and "2". getTaskType
	 * therefore returns the label, not the original code.
	 */
	private String taskType;//'任务类型'

	private String description;//'描述/摘要'

	/**
	 * Boxed, so it stays null when no priority is set. Neither the setter nor anything else here
	 * checks a range.
	 */
	private Integer priority;//'优先级别'

	// 任务的过期时间。
	@JsonSerialize(using = DateTime2JsonSerializer.class)
	public Date dueDate;//'过期时间'

	// 任务完成时间
	@JsonSerialize(using = DateTime2JsonSerializer.class)
	public Date endTime;

	/**
	 * The numbered slots 01 to 10 are public fields with plain accessors, so a value written
	 * through the field or through the setter reads back the same either way.
	 */
	public String business_field_01;

	public String business_field_02;

	public String business_field_03;

	public String business_field_04;

	public String business_field_05;

	public String business_field_06;

	public String business_field_07;

	public String business_field_08;

	public String business_field_09;

	public String business_field_10;

	/**
	 * The twenty-six lettered slots a to z follow the same pattern as the numbered ones. Together
	 * they give thirty-six untyped string slots, and none of them has any logic attached.
	 */
	public String business_field_a;

	public String business_field_b;

	public String business_field_c;

	public String business_field_d;

	public String business_field_e;

	public String business_field_f;

	public String business_field_g;

	public String business_field_h;

	public String business_field_i;

	public String business_field_j;

	public String business_field_k;

	public String business_field_l;

	public String business_field_m;

	public String business_field_n;

	public String business_field_o;

	public String business_field_p;

	public String business_field_q;

	public String business_field_r;

	public String business_field_s;

	public String business_field_t;

	public String business_field_u;

	public String business_field_v;

	public String business_field_w;

	public String business_field_x;

	public String business_field_y;

	public String business_field_z;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getShowName() {
		return showName;
	}

	public void setShowName(String showName) {
		this.showName = showName;
	}

	public String getTaskType() {
		return taskType;
	}

	/**
	 * Maps the task-type code to the label that getTaskType later returns: "1" stores "需要处理的任务"
	 * and "2" stores "抄送任务". Any other value, null included, is stored unchanged, so "3" stays
	 * "3".
	 */
	public void setTaskType(String taskType) {
		// Calling equals on the literal keeps a null argument from throwing. Passing a stored
		// label back in leaves it as it is, since a label matches neither code.
		if("1".equals(taskType)){
			taskType = "需要处理的任务";
		}else if("2".equals(taskType)){
			taskType = "抄送任务";
		}
		// Only the reassigned parameter is kept, so once a code has been mapped it cannot be read
		// back from this object.
		this.taskType = taskType;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getActivityName() {
		return activityName;
	}

	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getStartAccountName() {
		return startAccountName;
	}

	public void setStartAccountName(String startAccountName) {
		this.startAccountName = startAccountName;
	}

	public Integer getPriority() {
		return priority;
	}

	public void setPriority(Integer priority) {
		this.priority = priority;
	}

	public Date getDueDate() {
		return dueDate;
	}

	/**
	 * dueDate is public as well as wrapped by these accessors, so code can also assign it directly
	 * without going through this setter.
	 */
	public void setDueDate(Date dueDate) {
		this.dueDate = dueDate;
	}

	public Date getEndTime() {
		return endTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	public String getProcessInstanceId() {
		return processInstanceId;
	}

	public void setProcessInstanceId(String processInstanceId) {
		this.processInstanceId = processInstanceId;
	}

	public String getProDefName() {
		return proDefName;
	}

	public void setProDefName(String proDefName) {
		this.proDefName = proDefName;
	}

	/**
	 * Writes a Date as text in the pattern yyyy-MM-dd HH:mm in the JVM default time zone. Seconds
	 * and milliseconds are dropped, so a time of 14:07:59 comes out ending in "14:07".
	 */
	@Override
	public void serialize(Date date, JsonGenerator jgen,SerializerProvider provider) throws IOException,JsonProcessingException {
		// A new SimpleDateFormat is built on each call because SimpleDateFormat keeps mutable
		// state while formatting. Building one per call means no formatter instance is shared
		// between threads.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// format requires a non-null date; a null argument here throws NullPointerException.
		String time = sdf.format(date);
		// The formatted value goes out as a JSON string token, not as a numeric timestamp.
		jgen.writeString(time);
	}

	/**
	 * Every business-slot getter and setter from here to the end is a plain pass-through with no
	 * validation or trimming. Empty strings and null are stored exactly as given.
	 */
	public String getBusiness_field_01() {
		return business_field_01;
	}

	public void setBusiness_field_01(String business_field_01) {
		this.business_field_01 = business_field_01;
	}

	public String getBusiness_field_02() {
		return business_field_02;
	}

	public void setBusiness_field_02(String business_field_02) {
		this.business_field_02 = business_field_02;
	}

	public String getBusiness_field_03() {
		return business_field_03;
	}

	public void setBusiness_field_03(String business_field_03) {
		this.business_field_03 = business_field_03;
	}

	public String getBusiness_field_04() {
		return business_field_04;
	}

	public void setBusiness_field_04(String business_field_04) {
		this.business_field_04 = business_field_04;
	}

	public String getBusiness_field_05() {
		return business_field_05;
	}

	public void setBusiness_field_05(String business_field_05) {
		this.business_field_05 = business_field_05;
	}

	public String getBusiness_field_06() {
		return business_field_06;
	}

	public void setBusiness_field_06(String business_field_06) {
		this.business_field_06 = business_field_06;
	}

	public String getBusiness_field_07() {
		return business_field_07;
	}

	public void setBusiness_field_07(String business_field_07) {
		this.business_field_07 = business_field_07;
	}

	public String getBusiness_field_08() {
		return business_field_08;
	}

	public void setBusiness_field_08(String business_field_08) {
		this.business_field_08 = business_field_08;
	}

	public String getBusiness_field_09() {
		return business_field_09;
	}

	public void setBusiness_field_09(String business_field_09) {
		this.business_field_09 = business_field_09;
	}

	public String getBusiness_field_10() {
		return business_field_10;
	}

	public void setBusiness_field_10(String business_field_10) {
		this.business_field_10 = business_field_10;
	}

	public String getBusiness_field_a() {
		return business_field_a;
	}

	public void setBusiness_field_a(String business_field_a) {
		this.business_field_a = business_field_a;
	}

	public String getBusiness_field_b() {
		return business_field_b;
	}

	public void setBusiness_field_b(String business_field_b) {
		this.business_field_b = business_field_b;
	}

	public String getBusiness_field_c() {
		return business_field_c;
	}

	public void setBusiness_field_c(String business_field_c) {
		this.business_field_c = business_field_c;
	}

	public String getBusiness_field_d() {
		return business_field_d;
	}

	public void setBusiness_field_d(String business_field_d) {
		this.business_field_d = business_field_d;
	}

	public String getBusiness_field_e() {
		return business_field_e;
	}

	public void setBusiness_field_e(String business_field_e) {
		this.business_field_e = business_field_e;
	}

	public String getBusiness_field_f() {
		return business_field_f;
	}

	public void setBusiness_field_f(String business_field_f) {
		this.business_field_f = business_field_f;
	}

	public String getBusiness_field_g() {
		return business_field_g;
	}

	public void setBusiness_field_g(String business_field_g) {
		this.business_field_g = business_field_g;
	}

	public String getBusiness_field_h() {
		return business_field_h;
	}

	public void setBusiness_field_h(String business_field_h) {
		this.business_field_h = business_field_h;
	}

	public String getBusiness_field_i() {
		return business_field_i;
	}

	public void setBusiness_field_i(String business_field_i) {
		this.business_field_i = business_field_i;
	}

	public String getBusiness_field_j() {
		return business_field_j;
	}

	public void setBusiness_field_j(String business_field_j) {
		this.business_field_j = business_field_j;
	}

	public String getBusiness_field_k() {
		return business_field_k;
	}

	public void setBusiness_field_k(String business_field_k) {
		this.business_field_k = business_field_k;
	}

	public String getBusiness_field_l() {
		return business_field_l;
	}

	public void setBusiness_field_l(String business_field_l) {
		this.business_field_l = business_field_l;
	}

	public String getBusiness_field_m() {
		return business_field_m;
	}

	public void setBusiness_field_m(String business_field_m) {
		this.business_field_m = business_field_m;
	}

	public String getBusiness_field_n() {
		return business_field_n;
	}

	public void setBusiness_field_n(String business_field_n) {
		this.business_field_n = business_field_n;
	}

	public String getBusiness_field_o() {
		return business_field_o;
	}

	public void setBusiness_field_o(String business_field_o) {
		this.business_field_o = business_field_o;
	}

	public String getBusiness_field_p() {
		return business_field_p;
	}

	public void setBusiness_field_p(String business_field_p) {
		this.business_field_p = business_field_p;
	}

	public String getBusiness_field_q() {
		return business_field_q;
	}

	public void setBusiness_field_q(String business_field_q) {
		this.business_field_q = business_field_q;
	}

	public String getBusiness_field_r() {
		return business_field_r;
	}

	public void setBusiness_field_r(String business_field_r) {
		this.business_field_r = business_field_r;
	}

	public String getBusiness_field_s() {
		return business_field_s;
	}

	public void setBusiness_field_s(String business_field_s) {
		this.business_field_s = business_field_s;
	}

	public String getBusiness_field_t() {
		return business_field_t;
	}

	public void setBusiness_field_t(String business_field_t) {
		this.business_field_t = business_field_t;
	}

	public String getBusiness_field_u() {
		return business_field_u;
	}

	public void setBusiness_field_u(String business_field_u) {
		this.business_field_u = business_field_u;
	}

	public String getBusiness_field_v() {
		return business_field_v;
	}

	public void setBusiness_field_v(String business_field_v) {
		this.business_field_v = business_field_v;
	}

	public String getBusiness_field_w() {
		return business_field_w;
	}

	public void setBusiness_field_w(String business_field_w) {
		this.business_field_w = business_field_w;
	}

	public String getBusiness_field_x() {
		return business_field_x;
	}

	public void setBusiness_field_x(String business_field_x) {
		this.business_field_x = business_field_x;
	}

	public String getBusiness_field_y() {
		return business_field_y;
	}

	public void setBusiness_field_y(String business_field_y) {
		this.business_field_y = business_field_y;
	}

	public String getBusiness_field_z() {
		return business_field_z;
	}

	/**
	 * This is the last of the lettered setters. Adding a slot means adding a new public field plus
	 * a matching get/set pair named in the same underscore form.
	 */
	public void setBusiness_field_z(String business_field_z) {
		this.business_field_z = business_field_z;
	}

}
