/*
 * Runs every EntityChangeHandlerService bean for one position change and hands them all the same
 * additionalInfo map, so earlier handlers can leave results that later ones read.
 */
package com.ai.bss.work.indoor.change.handle;

import com.ai.bss.position.model.EntityPosition;
import com.ai.bss.work.indoor.service.api.change.EntityChangeHandlerService;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ChangeLocationProcessor {

    @Autowired
    private List<EntityChangeHandlerService> handlers;
    public void process(EntityPosition entityPosition, Map<String, Object> additionalInfo) {
        // Spring sorts an injected list of beans by @Order, so the handlers run in order 1 through
        // 6.
        for (EntityChangeHandlerService handler : handlers) {
            handler.changeHandler(entityPosition, additionalInfo);
        }
    }

}
