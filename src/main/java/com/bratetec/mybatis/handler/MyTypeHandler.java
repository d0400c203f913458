/*
 * A MyBatis type handler for fastjson JSONObject values. A parameter is written as its JSON string
 * with setString. A column read by name is parsed back into a JSONObject, and SQL NULL gives null.
 */
package com.bratetec.mybatis.handler;

import com.alibaba.fastjson.JSONObject;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.ibatis.type.BaseTypeHandler;
import org.apache.ibatis.type.JdbcType;

public class MyTypeHandler extends BaseTypeHandler<JSONObject> {

	// 类型处理器将列中的JSON字符串映射成JSONObject类型值
	@Override
	public JSONObject getNullableResult(ResultSet rs, String columnName)
			throws SQLException {
		String infoJsonString = rs.getString(columnName);
		// A null column yields null instead of being passed to the parser.
		return infoJsonString == null ? null : JSONObject
				.parseObject(infoJsonString);
	}

	@Override
	public JSONObject getNullableResult(CallableStatement cs, int columnIndex)
			throws SQLException {
		// Reads from a CallableStatement always return null, so only by-name ResultSet reads
		// produce a JSONObject.
		return null;
	}

	@Override
	public void setNonNullParameter(PreparedStatement statement, int i,
			JSONObject infoObject, JdbcType jdbcType) throws SQLException {
		try {
			String userInfoString = JSONObject.toJSONString(infoObject);
			statement.setString(i, userInfoString);
		} catch (Exception e) {
			System.out.println("----将对象转化为字符串失败!----");
		}
	}

	@Override
	public JSONObject getNullableResult(ResultSet rs, int columnIndex)
			throws SQLException {
		// Reads by column index always return null as well.
		return null;
	}

}
