/*
 * Starts the Spring Boot application. JPA repositories are scanned only under com.ai.bss, while
 * entities and components are scanned under both com.ai.bss and com.ai.abc, and @Async methods are
 * enabled.
 */
package com.ai.bss;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.domain.EntityScan;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.data.jpa.repository.config.EnableJpaRepositories;
import org.springframework.scheduling.annotation.EnableAsync;

@EnableJpaRepositories(basePackages = {"com.ai.bss"})
@EntityScan(basePackages = {"com.ai.bss", "com.ai.abc"})
@ComponentScan(basePackages = {"com.ai.bss", "com.ai.abc"})
@EnableAsync
@SpringBootApplication
public class WorkIndoorApp {

    public static void main(String[] args) throws Exception {
        SpringApplication.run(WorkIndoorApp.class, args);
    }
}
