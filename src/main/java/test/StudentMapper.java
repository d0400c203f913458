/*
 * Declares one method that takes a Student and returns a list of Student objects.
 */
package test;

import java.util.List;

public interface StudentMapper {
    public List<Student> selectAll(Student student);
}
