/*
 * A mapper interface for Blog rows that inserts one blog or fetches one by id and name.
 */
package com.zentatro.mapper;

import com.zentatro.pojo.Blog;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface BlogMapper {

    void insert(Blog blog);

    Blog selectOne(@Param("id") Long id,@Param("name") String name);
}
