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

public final class GetMaskSearchLibClient_ implements GetMaskSearchLibClient {
    /**
     * Shared by setHeader and get; a key set twice keeps its last value.
     */
    private HashMap<String, String> availableHeaders = new HashMap();
    private RestErrorHandler restErrorHandler;
    private String rootUrl ="http://api.vendor.example/AppServer/discern";
    private RestTemplate restTemplate;

    public GetMaskSearchLibClient_(Context context) {
        this.restTemplate = new RestTemplate();
        // Registers Jackson so the exchange call can map the JSON body onto MaskResult.
        this.restTemplate.getMessageConverters().add(new MappingJackson2HttpMessageConverter());
    }

    public void setHeader(String name, String value) {
        this.availableHeaders.put(name, value);
    }

    public void setRestErrorHandler(RestErrorHandler restErrorHandler) {
        this.restErrorHandler = restErrorHandler;
    }

    public MaskResult get(String param, String pageNum, String pageSize) {
        MaskResult result = null;
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            httpHeaders.set("language", this.availableHeaders.get("language"));
            httpHeaders.set("platform", this.availableHeaders.get("platform"));
            httpHeaders.set("version", this.availableHeaders.get("version"));
            HttpEntity<Object> requestEntity = new HttpEntity(httpHeaders);
            HashMap<String, Object> urlVariables = new HashMap();
            urlVariables.put("param", param);
            urlVariables.put("pageSize", pageSize);
            urlVariables.put("pageNum", pageNum);
            // With param "red", pageNum "2" and pageSize "10" the request goes to
            // /searchMaskList?param=red&pageNum=2&pageSize=10, and getBody() yields the decoded
            // MaskResult.
            result = restTemplate.exchange(this.rootUrl + "/searchMaskList?param={param}&pageNum={pageNum}&pageSize={pageSize}", HttpMethod.GET, requestEntity, MaskResult.class, urlVariables).getBody();
        } catch (NestedRuntimeException ex) {
            if (this.restErrorHandler == null) {
                throw ex;
            } else {
                // The handler only receives the exception; result is still null and is returned as
                // is.
                this.restErrorHandler.onRestClientExceptionThrown(ex);
            }
        }
        return result;
    }
}
