/*
 * JUnit tests that open a MyBatis session from mybatis-config.xml before each test and run
 * statements by their MyMapper id. One test reads the user with id 2; the other inserts a map
 * whose info entry is a fastjson JSONObject and then commits.
 */
package com.bratetec.mybatis;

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

public class MybatisTest {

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
			// Passing false turns off auto-commit, so the insert persists only through the
			// explicit commit in testInsertJsonObject.
			this.sqlSession = sqlSessionFactory.openSession(false);
		} catch (Exception e) {
			// A failed load is printed and rethrown, so the test fails with its cause.
			e.printStackTrace();
			throw new IllegalStateException(e);
		}

	}

	@Test
	public void testSelectUser() {
		User user = this.sqlSession.selectOne("MyMapper.selectUser", 2);
		System.out.println(user);
		this.sqlSession.close();
	}

	@Test
	public void testInsertJsonObject() {
		final JSONObject userInfObject = new JSONObject();
		userInfObject.put("address", "广东顺德");
		userInfObject.put("email", "user@mail.example");

		final Map userMap = new HashMap();
		userMap.put("id", 20);
		userMap.put("name", "测试");
		userMap.put("info", userInfObject);

		int num = this.sqlSession.insert("MyMapper.insert", userMap);
		// Without this commit the insert would be lost when the session ends.
		this.sqlSession.commit();
		System.out.println("影响的行数:" + num);
		this.sqlSession.close();
	}

}
