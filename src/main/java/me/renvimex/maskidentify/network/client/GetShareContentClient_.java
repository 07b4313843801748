package me.renvimex.maskidentify.network.client;

import android.content.Context;

import java.util.Collections;
import java.util.HashMap;

import me.renvimex.maskidentify.network.result.ShareContentResult;

import org.androidannotations.api.rest.RestErrorHandler;
import org.springframework.core.NestedRuntimeException;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public final class GetShareContentClient_ implements GetShareContentClient {
    /**
     * Only the language, platform and version keys are read when a request is built.
     */
    private HashMap<String, String> availableHeaders = new HashMap();
    private RestErrorHandler restErrorHandler;
    private String rootUrl ="http://api.vendor.example/AppServer/discern";
    private RestTemplate restTemplate;

    public GetShareContentClient_(Context context) {
        this.restTemplate = new RestTemplate();
        this.restTemplate.getMessageConverters().add(new MappingJackson2HttpMessageConverter());
    }

    public void setHeader(String name, String value) {
        this.availableHeaders.put(name, value);
    }

    public void setRestErrorHandler(RestErrorHandler restErrorHandler) {
        this.restErrorHandler = restErrorHandler;
    }

    public ShareContentResult get(String sign, String dataId, String type) {
        ShareContentResult result = null;
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            httpHeaders.set("language", this.availableHeaders.get("language"));
            httpHeaders.set("platform", this.availableHeaders.get("platform"));
            httpHeaders.set("version", this.availableHeaders.get("version"));
            HttpEntity<Object> requestEntity = new HttpEntity(httpHeaders);
            HashMap<String, Object> urlVariables = new HashMap();
            // The map key is dataId to match the placeholder name, while the query parameter the
            // server receives is id.
            urlVariables.put("dataId", dataId);
            urlVariables.put("sign", sign);
            urlVariables.put("type", type);
            // For sign "s", dataId "42" and type "1" the request goes to
            // /shareUrl?sign=s&id=42&type=1.
            result = restTemplate.exchange(this.rootUrl + "/shareUrl?sign={sign}&id={dataId}&type={type}", HttpMethod.GET, requestEntity, ShareContentResult.class, urlVariables).getBody();
        } catch (NestedRuntimeException ex) {
            if (this.restErrorHandler == null) {
                throw ex;
            } else {
                // result stays null after the handler runs, and that null is what get returns.
                this.restErrorHandler.onRestClientExceptionThrown(ex);
            }
        }
        return result;
    }
}
