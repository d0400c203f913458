/*
 * JUnit tests that load mybatis-config.xml before each test and open a session without
 * auto-commit. They run MyMapper statements by id: one reads the user with id 2, and the other
 * inserts a map with id, name and a JSONObject info entry, then commits.
 */
package com.bratetec.mybatiswork;

import com.alibaba.fastjson.JSONObject;
import com.bratetec.mybatis.entity.User;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.ibatis.io.Resources;
import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;
import org.apache.ibatis.session.SqlSessionFactoryBuilder;
import org.junit.Before;
import org.junit.Test;

public class AppTest {

	private SqlSession sqlSession = null;
	private SqlSessionFactory sqlSessionFactory;

	@Before
	public void configMybatis() {
		String resource = "mybatis-config.xml";
		InputStream inputStream;
		try {
			inputStream = Resources.getResourceAsStream(resource);
			this.sqlSessionFactory = new SqlSessionFactoryBuilder()
					.build(inputStream);
			// Passing false means nothing persists until commit is called explicitly.
			this.sqlSession = sqlSessionFactory.openSession(false);
		} catch (Exception e) {
			// If loading fails, the exception is printed and rethrown, so both tests fail with its
			// cause.
			e.printStackTrace();
			throw new IllegalStateException(e);
		}

	}

	@Test
	public void testSelectUser() {
		User user = sqlSession.selectOne("MyMapper.selectUser", 2);
		System.out.println(user);
		sqlSession.close();
	}

	@Test
	public void testInsertJsonObject() {
		final JSONObject userInfObject = new JSONObject();
		userInfObject.put("address", "address");
		userInfObject.put("telphone", "10000000000");

		final Map<String,Object> user = new HashMap<>();
		user.put("id", 99);
		user.put("name", "Alice");
		user.put("info", userInfObject);

		int num = this.sqlSession.insert("MyMapper.insert", user);
		// The commit is needed because the session was opened without auto-commit.
		this.sqlSession.commit();
		System.out.println("影响的行数:" + num);
		this.sqlSession.close();
	}

}
