package me.renvimex.maskidentify.network.client;

import android.content.Context;

import java.util.Collections;
import java.util.HashMap;

import me.renvimex.maskidentify.network.result.MaskResult;

import org.androidannotations.api.rest.RestErrorHandler;
import org.springframework.core.NestedRuntimeException;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public final class GetMaskLibClient_ implements GetMaskLibClient {
    /**
     * Keyed by header name; get reads only the language, platform and version entries, and a later
     * setHeader with the same name overwrites the earlier value.
     */
    private HashMap<String, String> availableHeaders = new HashMap();
    private RestErrorHandler restErrorHandler;
    private String rootUrl ="http://api.vendor.example/AppServer/discern";
    private RestTemplate restTemplate;
    public GetMaskLibClient_(Context context) {
        this.restTemplate = new RestTemplate();
        // Adds the Jackson converter that exchange uses to read the JSON body as a MaskResult.
        this.restTemplate.getMessageConverters().add(new MappingJackson2HttpMessageConverter());
    }

    public void setHeader(String name, String value) {
        this.availableHeaders.put(name,  value);
    }

    public void setRestErrorHandler(RestErrorHandler restErrorHandler) {
        this.restErrorHandler = restErrorHandler;
    }

    public MaskResult get(String pageNum, String pageSize) {
        MaskResult result = null;
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            httpHeaders.set("language", this.availableHeaders.get("language"));
            httpHeaders.set("platform", this.availableHeaders.get("platform"));
            httpHeaders.set("version", this.availableHeaders.get("version"));
            HttpEntity<Object> requestEntity = new HttpEntity(httpHeaders);
            HashMap<String, Object> urlVariables = new HashMap();
            urlVariables.put("pageSize", pageSize);
            urlVariables.put("pageNum", pageNum);
            // Placeholders are expanded by name from urlVariables, so the put order above does not
            // matter; pageNum "3" with pageSize "10" gives /pageMaskList?pageNum=3&pageSize=10.
            result = restTemplate.exchange(this.rootUrl + "/pageMaskList?pageNum={pageNum}&pageSize={pageSize}", HttpMethod.GET, requestEntity, MaskResult.class, urlVariables).getBody();
        } catch (NestedRuntimeException ex) {
            if (this.restErrorHandler == null) {
                throw ex;
            } else {
                // With a handler present the exception is not rethrown, so result stays null and
                // callers must cope with a null return.
                this.restErrorHandler.onRestClientExceptionThrown(ex);
            }
        }
        return result;
    }
}
