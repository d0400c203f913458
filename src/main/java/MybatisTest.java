/*
 * JUnit tests that build a MyBatis session factory from the mybatis/mybatis-config.xml classpath
 * resource before each test and call BlogMapper through a session. One test looks up a single blog
 * by id and name. The other, which is ignored, inserts 100 blogs through a batch-executor session
 * and prints how long it took.
 */
import com.zentatro.mapper.BlogMapper;
import com.zentatro.pojo.Blog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.apache.ibatis.io.Resources;
import org.apache.ibatis.session.ExecutorType;
import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;
import org.apache.ibatis.session.SqlSessionFactoryBuilder;
import org.junit.After;
import org.junit.Before;
import org.junit.Ignore;
import org.junit.Test;

public class MybatisTest {

    SqlSession sqlSession;
    SqlSessionFactory sqlSessionFactory;

    @Before
    public void init() throws IOException {
        sqlSessionFactory = new SqlSessionFactoryBuilder().build(Resources.getResourceAsStream("mybatis/mybatis-config.xml"));
        // The default session does not auto-commit, which is enough for the read-only lookup test.
        sqlSession = sqlSessionFactory.openSession();
    }

    @After
    public void close() {
        sqlSession.close();
    }


    @Test
    public void testLogIntercept(){
        BlogMapper blogMapper = sqlSession.getMapper(BlogMapper.class);
        blogMapper.selectOne(1000L,"b14ffbdc-c3ac-4b84-afb6-2bba3a1636bd");
    }


    @Test
    @Ignore
    public void testBatch(){
        // The BATCH executor with autoCommit false queues the inserts as JDBC batch statements
        // until commit flushes them.
        SqlSession batchSession = sqlSessionFactory.openSession(ExecutorType.BATCH,false);
        BlogMapper batchSessionMapper = batchSession.getMapper(BlogMapper.class);
        List<Blog> list = new ArrayList<>(100);
        for (int i = 0 ;i< 100 ;i++){
            Blog blog = new Blog();
            Date date = new Date();
            // Ids run from 1000 to 1099, each name is a random UUID, and both timestamps share one
            // Date.
            blog.setId(1000L+i).setName(UUID.randomUUID().toString()).setCreateTime(date).setUpdateTime(date);
            list.add(blog);
        }
        // The timed span covers queueing all 100 inserts plus the first commit, which sends the
        // batch.
        long t1 = System.currentTimeMillis();
        list.forEach(blog -> batchSessionMapper.insert(blog));
        batchSession.commit();
        long t2 = System.currentTimeMillis();
        System.out.println("执行时间为"+(t2-t1)+"ms");
        batchSession.commit();
        batchSession.close();
    }
}
