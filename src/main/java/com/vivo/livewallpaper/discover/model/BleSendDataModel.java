/*
 * Mutable data holder for an outgoing BLE payload, with getters, setters and a toString that
 * prints every field for logging.
 */
package com.vivo.livewallpaper.discover.model;

public class BleSendDataModel {
	private int type;
	private String openId;
	private String styleApply;
	/**
	 * Stays 1 unless setActionApplyId is called.
	 */
	private int actionApplyId = 1;
	private String model;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setOpenId(String openId) {
		// A null argument is stored as an empty string, but the field itself is still null until
		// this setter runs.
		this.openId = openId == null ? "" : openId;
	}

	public String getOpenId() {
		return openId;
	}

	public void setActionApplyId(int actionApplyId) {
		this.actionApplyId = actionApplyId;
	}

	public void setStyleApply(String styleApply) {
		this.styleApply = styleApply;
	}

	public String getStyleApply() {
		return styleApply;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getModel() {
		return model;
	}

	public int getActionApplyId() {
		return actionApplyId;
	}

	@Override
	public String toString() {
		return "BleSendDataModel:{ type=" + type + ", openId=" + openId
				+ ", styleApply=" + styleApply + ", actionApplyId="
				+ actionApplyId + ", model=" + model + ", isLoginSelf="
				+ loginSelf + "}";
	}

	/**
	 * Printed by toString under the key isLoginSelf, and starts false.
	 */
	private boolean loginSelf ;
}
