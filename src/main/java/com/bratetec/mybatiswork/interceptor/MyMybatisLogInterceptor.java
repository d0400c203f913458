/*
 * A MyBatis plugin around StatementHandler query, update and batch. It times each call and, inside
 * a finally block so failed calls are logged too, logs at warn level the elapsed milliseconds and
 * the SQL. The logged SQL has its whitespace collapsed and each ? replaced by its parameter value.
 * formatSql fills placeholders for a null parameter, a Map, or a single String or Number; any
 * other parameter object leaves the placeholders as they are.
 */
package com.bratetec.mybatiswork.interceptor;

import com.alibaba.fastjson.JSONObject;
import com.bratetec.mybatis.handler.MyTypeHandler;

import java.sql.Statement;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;

import org.apache.ibatis.executor.statement.StatementHandler;
import org.apache.ibatis.logging.Log;
import org.apache.ibatis.logging.LogFactory;
import org.apache.ibatis.mapping.BoundSql;
import org.apache.ibatis.mapping.ParameterMapping;
import org.apache.ibatis.plugin.Interceptor;
import org.apache.ibatis.plugin.Intercepts;
import org.apache.ibatis.plugin.Invocation;
import org.apache.ibatis.plugin.Plugin;
import org.apache.ibatis.plugin.Signature;
import org.apache.ibatis.session.ResultHandler;

@Intercepts({
		@Signature(type = StatementHandler.class, method = "query", args = {
				Statement.class, ResultHandler.class }),
		@Signature(type = StatementHandler.class, method = "update", args = { Statement.class }),
		@Signature(type = StatementHandler.class, method = "batch", args = Statement.class) })
public class MyMybatisLogInterceptor implements Interceptor {

	final Log log = LogFactory.getLog(MyTypeHandler.class);

	@Override
	public Object intercept(Invocation invocation) throws Throwable {

		Object target = invocation.getTarget();

		long startTime = System.currentTimeMillis();
		// Every declared signature targets StatementHandler, so the target is always one.
		StatementHandler statementHandler = (StatementHandler) target;
		try {
			// The result or exception passes through unchanged; the finally block only logs.
			return invocation.proceed();
		} finally {
			long endTime = System.currentTimeMillis();
			long sqlCost = endTime - startTime;

			BoundSql boundSql = statementHandler.getBoundSql();
			String sql = boundSql.getSql();
			Object parameterObject = boundSql.getParameterObject();

			List<ParameterMapping> parameterMappingList = boundSql
					.getParameterMappings();

			sql = formatSql(sql, parameterObject, parameterMappingList);

			log.warn("执行耗时[" + sqlCost + "ms] SQL：" + sql + ";");
		}
	}

	private String formatSql(String sql, Object parameterObject,
			List<ParameterMapping> parameterMappingList) {
		// Line breaks and tabs become spaces, then whitespace runs collapse to a single space, so
		// the SQL logs as one line.
		sql = sql.replaceAll("\r|\n|\t", " ");
		sql = sql.replaceAll("\\s+", " ");
		if (parameterObject == null) {
			// With no parameter object, every ? becomes " null", including the leading space.
			sql = sql.replaceAll("\\?", " null");
			return sql;
		}
		if (Map.class.isAssignableFrom(parameterObject.getClass())) {

			// 将sql中的“？”替换为具体参数值
			Map pb = (Map) parameterObject;
			for (ParameterMapping temp : parameterMappingList) {

				// Each mapping fills the leftmost remaining ? with a quoted value. For example, id
				// 20 gives '20', and an absent or null value gives 'null' in quotes.
				if (pb.get(temp.getProperty()) != null) {
					// This is true for a value whose class is JSONObject, which is then written as
					// its JSON text.
					if (pb.get(temp.getProperty()).getClass()
							.isAssignableFrom(JSONObject.class)) {
						JSONObject infObject = (JSONObject) pb.get(temp
								.getProperty());
						sql = sql.replaceFirst(
								"\\?",
								Matcher.quoteReplacement("'" + infObject.toJSONString() + "'"));
					} else {
						sql = sql
								.replaceFirst(
										"\\?",
										Matcher.quoteReplacement("'" + pb.get(temp.getProperty()) + "'"));
					}

				} else {
					sql = sql.replaceFirst("\\?", "'null'");
				}
			}

		}

		// A single String parameter fills only the first ?, in quotes; the null test cannot hit
		// because null returned earlier.
		if (String.class.isAssignableFrom(parameterObject.getClass())) {
			sql = sql
					.replaceFirst(
							"\\?",
							parameterObject == null ? "null"
									: Matcher.quoteReplacement("'" + parameterObject + "'"));
		}

		// A Number fills the first ? without quotes; for example, 2 stays 2.
		if (Number.class.isAssignableFrom(parameterObject.getClass())) {
			sql = sql.replaceFirst("\\?",
					parameterObject == null ? "null" : parameterObject
							.toString());
		}
		return sql;
	}

	@Override
	public Object plugin(Object target) {
		// Plugin.wrap returns a proxy only when the target matches an @Intercepts signature, and
		// otherwise returns the target itself.
		return Plugin.wrap(target, this);
	}

	@Override
	public void setProperties(Properties properties) {
	}

}
