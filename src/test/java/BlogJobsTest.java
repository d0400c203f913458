/*
 * Checks that blogs written through the MybatisTest session can be read back, and that selects
 * print their SQL, with parameters filled in, and their result to standard output. The logging
 * tests swap System.out for a buffer around the selects, then restore it and roll back in a
 * finally block.
 */
import com.zentatro.mapper.BlogMapper;
import com.zentatro.pojo.Blog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Date;

import org.apache.ibatis.annotations.Select;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class BlogJobsTest {

    /**
     * One-parameter select, registered at runtime by the third test to check logging when only id
     * is bound.
     */
    public interface BlogById {
        @Select("select id, name, create_time, update_time from blog where id = #{id}")
        Blog selectById(Long id);
    }

    @Test
    public void testBatchStoresBlogsThatSelectOneReadsBack() throws Exception {
        MybatisTest demo = new MybatisTest();
        demo.init();
        demo.testBatch();
        PreparedStatement query = demo.sqlSession.getConnection()
                .prepareStatement("select name from blog where id between ? and ? order by id");
        // Ids 1000 to 1099 inclusive, the 100 rows testBatch is expected to have stored; because
        // of the order by, name ends as that of id 1099.
        query.setLong(1, 1000L);
        query.setLong(2, 1099L);
        ResultSet rs = query.executeQuery();
        int count = 0;
        String name = null;
        while (rs.next()) {
            count++;
            name = rs.getString(1);
        }
        assertEquals(100, count);
        Blog blog = demo.sqlSession.getMapper(BlogMapper.class).selectOne(1099L, name);
        assertEquals(Long.valueOf(1099L), blog.getId());
        assertEquals(name, blog.getName());
        // A stored blog is expected to carry the same time in both columns.
        assertEquals(blog.getCreateTime(), blog.getUpdateTime());
    }

    @Test
    public void logInterceptorPrintsFilledSqlAndResult() throws Exception {
        MybatisTest demo = new MybatisTest();
        demo.init();
        BlogMapper mapper = demo.sqlSession.getMapper(BlogMapper.class);
        Date date = new Date();
        mapper.insert(new Blog().setId(1L).setName("first").setCreateTime(date).setUpdateTime(date));
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        PrintStream out = System.out;
        // Autoflush is on, so every print reaches the buffer before it is read.
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            mapper.selectOne(1L, "first");
        } finally {
            System.setOut(out);
            // Runs even when the select throws, and only after stdout is restored.
            demo.sqlSession.rollback();
        }
        String text = printed.toString("UTF-8");
        // Expects the id bound as a bare number and the name as a double-quoted string.
        assertTrue(text, text.contains("执行sql ：select id, name, create_time, update_time from blog where id = 1 and name = \"first\""));
        assertTrue(text, text.contains("执行结果 ：[Blog(id=1, name=first, createTime="));
    }

    @Test
    public void logInterceptorFillsASingleParameterAndADollarSign() throws Exception {
        MybatisTest demo = new MybatisTest();
        demo.init();
        demo.sqlSessionFactory.getConfiguration().addMapper(BlogById.class);
        BlogMapper mapper = demo.sqlSession.getMapper(BlogMapper.class);
        Date date = new Date();
        mapper.insert(new Blog().setId(2L).setName("price $5").setCreateTime(date).setUpdateTime(date));
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        PrintStream out = System.out;
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            assertEquals("price $5", demo.sqlSession.getMapper(BlogById.class).selectById(2L).getName());
            assertEquals(Long.valueOf(2L), mapper.selectOne(2L, "price $5").getId());
        } finally {
            System.setOut(out);
            demo.sqlSession.rollback();
        }
        String text = printed.toString("UTF-8");
        // The trailing newline shows that the single-parameter query ends at id = 2; the next
        // check expects the dollar sign copied unchanged.
        assertTrue(text, text.contains("执行sql ：select id, name, create_time, update_time from blog where id = 2\n"));
        assertTrue(text, text.contains("where id = 2 and name = \"price $5\""));
    }
}
