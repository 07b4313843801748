package me.renvimex.maskidentify.network.client;

import android.content.Context;

import java.util.Collections;
import java.util.HashMap;

import me.renvimex.maskidentify.network.result.SwitchResult;

import org.androidannotations.api.rest.RestErrorHandler;
import org.springframework.core.NestedRuntimeException;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public final class SwitchUpdateGetClient_ implements SwitchUpdateGetClient {
    /**
     * Read by get for the language, platform and version headers; repeated names keep the last
     * value.
     */
    private HashMap<String, String> availableHeaders = new HashMap();
    private RestErrorHandler restErrorHandler;
    private String rootUrl ="http://api.vendor.example/AppServer/discern";
    private RestTemplate restTemplate;


    public SwitchUpdateGetClient_(Context context) {
        this.restTemplate = new RestTemplate();
        // Registers Jackson so the JSON body can be read into a SwitchResult.
        this.restTemplate.getMessageConverters().add(new MappingJackson2HttpMessageConverter());
    }

    public void setHeader(String name, String value) {
        this.availableHeaders.put(name, value);
    }

    public void setRestErrorHandler(RestErrorHandler restErrorHandler) {
        this.restErrorHandler = restErrorHandler;
    }

    public SwitchResult get(String version) {
        SwitchResult result = null;
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            httpHeaders.set("language", this.availableHeaders.get("language"));
            httpHeaders.set("platform", this.availableHeaders.get("platform"));
            // This header comes from the map, not from the method's version argument, so the two
            // values can differ.
            httpHeaders.set("version", this.availableHeaders.get("version"));
            HttpEntity<Object> requestEntity = new HttpEntity(httpHeaders);
            HashMap<String, Object> urlVariables = new HashMap();
            urlVariables.put("version", version);
            // With version "x" the request goes to /switchForUpdate?version=x, and getBody()
            // yields the decoded SwitchResult.
            result = restTemplate.exchange(this.rootUrl + "/switchForUpdate?version={version}", HttpMethod.GET, requestEntity, SwitchResult.class, urlVariables).getBody();
        } catch (NestedRuntimeException ex) {
            if (this.restErrorHandler == null) {
                throw ex;
            } else {
                // The exception stops here, so the initial null result is returned.
                this.restErrorHandler.onRestClientExceptionThrown(ex);
            }
        }
        return result;
    }
}
