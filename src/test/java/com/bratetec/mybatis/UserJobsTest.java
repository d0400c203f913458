/*
 * Tests user rows with a JSON info column through the MyMapper statements, on an auto-commit
 * session built from mybatis-config.xml. Before each test System.err is redirected into a buffer,
 * so the logged SQL, with each parameter filled in, can be checked; after each test it is restored
 * and the session closed.
 */
package com.bratetec.mybatis;

import com.alibaba.fastjson.JSONObject;
import com.bratetec.mybatis.entity.User;
import com.bratetec.mybatiswork.AppTest;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.ibatis.io.Resources;
import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactoryBuilder;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class UserJobsTest {

	private final ByteArrayOutputStream log = new ByteArrayOutputStream();
	private PrintStream err;
	private SqlSession session;

	@Before
	public void open() throws Exception {
		session = new SqlSessionFactoryBuilder().build(
				Resources.getResourceAsStream("mybatis-config.xml")).openSession(true);
		err = System.err;
		// Autoflush makes each logged line visible in log at once.
		System.setErr(new PrintStream(log, true, "UTF-8"));
	}

	@After
	public void close() {
		System.setErr(err);
		session.close();
	}

	@Test
	public void insertedUserIsReadBackWithItsInfo() {
		AppTest demo = new AppTest();
		demo.configMybatis();
		demo.testInsertJsonObject();
		User user = session.selectOne("MyMapper.selectUser", 99);
		assertEquals("Alice", user.getName());
		assertEquals("address", user.getInfo().getString("address"));
		assertEquals("10000000000", user.getInfo().getString("telphone"));
		// Info must hold exactly the two stored keys; id 98 has no row, so selectOne gives null.
		assertEquals(2, user.getInfo().size());
		assertNull(session.selectOne("MyMapper.selectUser", 98));
	}

	@Test
	public void logLineHasEachParameterFilled() throws Exception {
		MybatisTest demo = new MybatisTest();
		demo.configMybatis();
		demo.testInsertJsonObject();
		demo.configMybatis();
		demo.testSelectUser();
		String text = log.toString("UTF-8");
		// Every value, the numeric id too, is expected in single quotes, and the info object as
		// its JSON text.
		assertTrue(text, text.contains("SQL：insert into `user` (id, name, info) values ('20','测试','{\"address\":\"广东顺德\",\"email\":\"user@mail.example\"}');"));
		assertTrue(text, text.contains("SQL：select id, name, info from `user` where id = 2;"));
	}

	@Test
	public void missingInfoAndMissingParameterGiveNull() throws Exception {
		Map<String, Object> row = new HashMap<>();
		row.put("id", 30);
		row.put("name", "none");
		session.insert("MyMapper.insert", row);
		// Without an info entry, the column reads back as null.
		assertNull(session.<User>selectOne("MyMapper.selectUser", 30).getInfo());
		assertNull(session.selectOne("MyMapper.selectUser", null));
		// A null parameter is logged as a bare null after two spaces, not quoted.
		assertTrue(log.toString("UTF-8").contains("where id =  null;"));
	}

	@Test
	public void dollarSignInInfoIsLoggedAndTheInsertReturnsItsCount() throws Exception {
		JSONObject info = new JSONObject();
		info.put("price", "$5");
		Map<String, Object> row = new HashMap<>();
		row.put("id", 40);
		row.put("name", "Bob");
		row.put("info", info);
		// One inserted row gives a count of 1; the dollar sign in info must reach the log
		// unchanged.
		assertEquals(1, session.insert("MyMapper.insert", row));
		assertTrue(log.toString("UTF-8").contains("values ('40','Bob','{\"price\":\"$5\"}');"));
	}
}
