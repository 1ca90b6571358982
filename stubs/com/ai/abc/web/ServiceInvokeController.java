package com.ai.abc.web;

import com.ai.abc.api.exception.ComponentBusinessException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;

import org.springframework.aop.support.AopUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.server.ResponseStatusException;

/**
 * 替身：平台框架把每个 Command/Query 服务暴露给调用方的入口。
 * POST /{beanName}/{methodName}，请求体为 CommonRequest 的 JSON（{"data": ...}），
 * 按方法声明的参数类型转换后调用，返回 CommonResponse 的 JSON。
 */
@RestController
public class ServiceInvokeController {

    @Autowired
    private ApplicationContext applicationContext;

    @Autowired
    private ObjectMapper objectMapper;

    @PostMapping("/{beanName}/{methodName}")
    public Object invoke(@PathVariable String beanName, @PathVariable String methodName,
                         @RequestBody(required = false) String body) throws Throwable {
        if (!applicationContext.containsBean(beanName)) {
            throw new ResponseStatusException(HttpStatus.NOT_FOUND, "no bean " + beanName);
        }
        Object bean = applicationContext.getBean(beanName);
        Method method = findMethod(AopUtils.getTargetClass(bean), methodName);
        Object[] args = new Object[method.getParameterCount()];
        if (args.length == 1) {
            Type type = method.getGenericParameterTypes()[0];
            String json = body == null || body.isEmpty() ? "{}" : body;
            args[0] = objectMapper.readValue(json, objectMapper.constructType(type));
        }
        try {
            return method.invoke(bean, args);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof ComponentBusinessException) {
                return ((ComponentBusinessException) e.getCause()).getResponse();
            }
            throw e.getCause();
        }
    }

    private Method findMethod(Class<?> beanClass, String methodName) {
        for (Method method : beanClass.getMethods()) {
            if (method.getName().equals(methodName) && !method.isBridge() && method.getParameterCount() <= 1) {
                return method;
            }
        }
        throw new ResponseStatusException(HttpStatus.NOT_FOUND, "no method " + methodName);
    }
}
