package me.renvimex.maskidentify.network.client;

import me.renvimex.maskidentify.network.result.SwitchResult;

import org.androidannotations.annotations.rest.Accept;
import org.androidannotations.annotations.rest.Get;
import org.androidannotations.annotations.rest.RequiresHeader;
import org.androidannotations.annotations.rest.Rest;
import org.androidannotations.api.rest.RestClientErrorHandling;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;

@Rest(rootUrl = "http://api.vendor.example/AppServer/discern", converters = {MappingJackson2HttpMessageConverter.class})
public interface SwitchUpdateGetClient extends RestClientErrorHandling {
    void setHeader(String header, String value);

    // The version argument fills this query placeholder, separate from the version header supplied
    // through setHeader.
    @Get("/switchForUpdate?version={version}")
    @Accept("application/json")
    @RequiresHeader({"language", "platform", "version"})
    SwitchResult get(String version);
}
