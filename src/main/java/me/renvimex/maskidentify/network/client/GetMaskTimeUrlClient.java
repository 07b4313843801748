package me.renvimex.maskidentify.network.client;

import me.renvimex.maskidentify.network.result.MaskTimeUrlResult;

import org.androidannotations.annotations.rest.Accept;
import org.androidannotations.annotations.rest.Get;
import org.androidannotations.annotations.rest.RequiresHeader;
import org.androidannotations.annotations.rest.Rest;
import org.androidannotations.api.rest.RestClientErrorHandling;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;

@Rest(rootUrl = "http://api.vendor.example/AppServer/discern", converters = {MappingJackson2HttpMessageConverter.class})
public interface GetMaskTimeUrlClient extends RestClientErrorHandling {
    void setHeader(String header, String value);

    // The path has no placeholders, so get takes no arguments and every call hits the same
    // endpoint.
    @Get("/versionInfo")
    @Accept("application/json")
    @RequiresHeader({"language", "platform", "version"})
    MaskTimeUrlResult get();
}
