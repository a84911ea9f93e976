/*
 * Uses MockMvc to post to /echo/<service> for each of the four services, and to fetch the
 * documentation page and the OpenAPI JSON.
 */
package com.belnemex.dubbo.consumer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

/** The echo of each service and the API documentation page. */
class EchoAndDocsTest extends JobTest {

    @Test
    void echoOfEachService() throws Exception {
        for (String service : new String[]{"ne", "token", "farm", "log"}) {
            // Each echo must answer the plain text OK. The service name is the assertion message,
            // so a failure shows which service broke.
            String answer = mvc.perform(MockMvcRequestBuilders.post("/echo/" + service)).andReturn().getResponse().getContentAsString();
            assertEquals("OK", answer, service);
        }
    }

    @Test
    void documentationListsTheFourGroups() throws Exception {
        assertEquals(200, mvc.perform(MockMvcRequestBuilders.get("/doc.html")).andReturn().getResponse().getStatus());
        // Read as UTF-8 so that Chinese group titles such as 农机接口 (farm machinery interface)
        // compare correctly.
        String docs = mvc.perform(MockMvcRequestBuilders.get("/v3/api-docs")).andReturn().getResponse()
                .getContentAsString(java.nio.charset.StandardCharsets.UTF_8);
        for (String group : new String[]{"农机接口", "新能源接口", "日志接口", "回声测试接口", "/farm/getRealTime", "/ne/lock", "/log/getApiDayStatistics"}) {
            assertTrue(docs.contains(group), group);
        }
    }
}
