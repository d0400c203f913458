/*
 * A user row: id, name and the info column, read as a JSONObject by MyTypeHandler.
 */
package com.bratetec.mybatis.entity;

import com.alibaba.fastjson.JSONObject;

import lombok.Data;

@Data
public class User {
	private Integer id;
	private String name;
	private JSONObject info;
}
