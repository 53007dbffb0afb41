/* Stand-in for the script host's API: the branding name; the host registers one in the default lookup. */
package de.janitza.pasw.scripting.gridvis.script.api.rewi;

public interface IBrandingProvider {

    String getBranding();
}
