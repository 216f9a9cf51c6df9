/*
 * Plain holder for a telephone row as read by CityTownFormDBHelper, which fills it from both the
 * telphonetype and telphone tables; a type-list row carries only lx, tellx and cityid, while a
 * number row also carries mobilenumber and zt, and neither query sets id.
 */
package com.lorsavex.weixun.bean;

public class TelphoneTypeEntity {
	private String id;// 主ID
	private String zt;// 状态 可用 不可用
	private String mobilenumber;// 电话号码
	private String cityid;// 所属区县id
	private String lx;// 类型
	private String tellx;// 类型ID

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getZt() {
		return zt;
	}

	public void setZt(String zt) {
		this.zt = zt;
	}

	public String getMobilenumber() {
		return mobilenumber;
	}

	public void setMobilenumber(String mobilenumber) {
		this.mobilenumber = mobilenumber;
	}

	public String getCityid() {
		return cityid;
	}

	public void setCityid(String cityid) {
		this.cityid = cityid;
	}

	public String getLx() {
		return lx;
	}

	public void setLx(String lx) {
		this.lx = lx;
	}

	public String getTellx() {
		return tellx;
	}

	public void setTellx(String tellx) {
		this.tellx = tellx;
	}

}
