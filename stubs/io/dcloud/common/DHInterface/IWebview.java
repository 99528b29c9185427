// Stand-in for the web runtime's web view type (io.dcloud, a host program that no registry
// serves): only the members the project calls.
package io.dcloud.common.DHInterface;

public interface IWebview {
    String getOriginalUrl();

    void evalJS(String js);
}
