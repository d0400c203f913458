/*
 * A student row: id and name.
 */
package test;

import lombok.Data;

@Data
public class Student {
    private Integer id;
    private String name;
}
