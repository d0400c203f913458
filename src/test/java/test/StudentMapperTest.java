/*
 * Fills the student table with three rows over plain JDBC, then checks that
 * StudentMapper.selectAll filters only on the fields set in the example Student.
 */
package test;

import java.sql.PreparedStatement;
import java.util.Collections;

import org.apache.ibatis.io.Resources;
import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactoryBuilder;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class StudentMapperTest {

    @Test
    public void selectAllMatchesTheFieldsThatAreSet() throws Exception {
        // Auto-commit session; the inserts go straight through its connection.
        SqlSession session = new SqlSessionFactoryBuilder().build(
                Resources.getResourceAsStream("mybatis-config.xml")).openSession(true);
        PreparedStatement insert = session.getConnection().prepareStatement("insert into student (id, name) values (?, ?)");
        for (int id = 1; id <= 3; id++) {
            insert.setInt(1, id);
            insert.setString(2, "student" + id);
            insert.executeUpdate();
        }
        StudentMapper mapper = session.getMapper(StudentMapper.class);
        // With no field set, all three rows match; an id or a name narrows the result to one row,
        // and an unknown name gives an empty list.
        assertEquals(3, mapper.selectAll(new Student()).size());
        Student byId = new Student();
        byId.setId(2);
        assertEquals("student2", mapper.selectAll(byId).get(0).getName());
        Student byName = new Student();
        byName.setName("student3");
        assertEquals(Integer.valueOf(3), mapper.selectAll(byName).get(0).getId());
        byName.setName("nobody");
        assertEquals(Collections.emptyList(), mapper.selectAll(byName));
        session.close();
    }
}
