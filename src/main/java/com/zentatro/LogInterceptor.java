/*
 * A MyBatis plugin on StatementHandler.query. Before the query runs, it prints the SQL and, when a
 * parameter object exists, fills each ? placeholder with its parameter value in mapping order. It
 * then times the call and prints the result and the elapsed milliseconds. The result is returned
 * unchanged.
 */
package com.zentatro;

import java.sql.Statement;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;

import org.apache.ibatis.executor.statement.RoutingStatementHandler;
import org.apache.ibatis.executor.statement.StatementHandler;
import org.apache.ibatis.mapping.BoundSql;
import org.apache.ibatis.mapping.ParameterMapping;
import org.apache.ibatis.plugin.Interceptor;
import org.apache.ibatis.plugin.Intercepts;
import org.apache.ibatis.plugin.Invocation;
import org.apache.ibatis.plugin.Signature;
import org.apache.ibatis.reflection.MetaObject;
import org.apache.ibatis.reflection.SystemMetaObject;
import org.apache.ibatis.session.ResultHandler;
import org.apache.ibatis.type.SimpleTypeRegistry;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>
 *       sql日志插件
 * </p>
 */
@Intercepts({@Signature(type = StatementHandler.class, method = "query", args = { Statement.class, ResultHandler.class })})
public class LogInterceptor implements Interceptor {
    private static final Logger log = LoggerFactory.getLogger(LogInterceptor.class);


    @Override
    public Object intercept(Invocation invocation) throws Throwable {

        Object target = invocation.getTarget();
        // mybatis sql 执行前
        if (target instanceof RoutingStatementHandler) {
            RoutingStatementHandler statement = (RoutingStatementHandler) target;
            BoundSql boundSql = statement.getBoundSql();
            String sql = boundSql.getSql();
            System.out.println("sql语句 ："+sql);

            Object parameterObject = boundSql.getParameterObject();

            if (parameterObject != null) {
                // MyBatis passes a Map for multi-@Param methods such as BlogMapper.selectOne, keyed by
                // id and name, a bean for one object, and the value itself for one simple parameter.
                MetaObject paraMeta = SystemMetaObject.forObject(parameterObject);
                StringBuilder sb = new StringBuilder("==>");
                int i = 1;
                List<ParameterMapping> parameterMappings = boundSql.getParameterMappings();
                // Mappings come in placeholder order, so each replaceFirst fills the leftmost
                // remaining ?. For example, id 1000 and name abc turn "id = ? and name = ?" into
                // id = 1000 and name = "abc".
                for (ParameterMapping param : parameterMappings) {
                    String key = param.getProperty(); // 获取当前参数名
                    Object val = SimpleTypeRegistry.isSimpleType(parameterObject.getClass()) ? parameterObject : paraMeta.getValue(key); // 获取该参数值
                    if (val instanceof CharSequence) { // CharSequence:字符串,字符缓冲区。StringBuilder、StringBuffer、String都实现了此接口
                        sql = sql.replaceFirst("\\?",Matcher.quoteReplacement("\""+val+"\"")); // 因为参数是带双引号
                    }else{
                        sql = sql.replaceFirst("\\?",Matcher.quoteReplacement(val+ ""));
                    }
                    sb.append("param"+(i++)+" :"+val+"  ");
                }
                System.out.println(sb);
                System.out.println("执行sql ："+sql);

            }
        }
        // The clock starts after the logging, so only the query itself is measured.
        long t1 = System.currentTimeMillis();

        Object proceed = invocation.proceed();

        long t2 = System.currentTimeMillis();

        //执行后
        if( proceed instanceof Object[]){
            System.out.println("执行结果 ："+Arrays.toString((Object[]) proceed));
        }else{
            System.out.println("执行结果 ："+proceed);
        }
        System.out.println("执行时间为"+(t2-t1)+"ms");

        return proceed;
    }

}
