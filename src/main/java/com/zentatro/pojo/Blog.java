/*
 * A blog row: id, name and its creation and update times. The setters return the Blog, so they
 * chain.
 */
package com.zentatro.pojo;

import java.util.Date;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class Blog {
    private Long id;
    private String name;
    private Date createTime;
    private Date updateTime;
}
