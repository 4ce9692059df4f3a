// Stand-in for the SSO server: an in-memory server for the signed-in user, with the application
// types and credential descriptors of SSOServer.properties, keeping the credential instances of
// each SSO user and their default instances.
package com.lanvebex.plmsecssoserver.plmsecssosrvimpl;

import com.lanvebex.plmsecssobase.SSOCredential;
import com.lanvebex.plmsecssobase.SSOCredentialDescriptor;
import com.lanvebex.plmsecssoserver.plmsessosrvinterfaces.SSOIServer;
import com.lanvebex.plmsecssoserver.plmsessosrvinterfaces.SSOIServerAdmin;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class SSOServerAdminImpl implements SSOIServerAdmin, SSOIServer
{
    private final String authenticatedUsername;
    private final Properties settings;
    /** The credentials of each instance, by (user, application type, instance). */
    private final Map<List<String>, SSOCredential[]> instances = new LinkedHashMap<>();
    /** The default instance, by (user, application type). */
    private final Map<List<String>, String> defaults = new HashMap<>();

    public SSOServerAdminImpl(String iAuthenticatedUsername, Properties iSettings)
    {
        authenticatedUsername = iAuthenticatedUsername;
        settings = iSettings;
    }

    public String getAuthenticatedUsername()
    {
        return authenticatedUsername;
    }

    private String[] list(String iKey)
    {
        return Arrays.stream(settings.getProperty(iKey, "").split(","))
            .map(String::trim).filter(s -> !s.isEmpty()).toArray(String[]::new);
    }

    public String[] getAllRegisteredApplication()
    {
        return list("SSOApplications");
    }

    public SSOCredentialDescriptor[] getApplicationDescriptors(String iApplication)
    {
        if (!Arrays.asList(getAllRegisteredApplication()).contains(iApplication))
            return new SSOCredentialDescriptor[0];
        return Arrays.stream(list(iApplication + ".credentials")).map(name -> {
            String prefix = iApplication + "." + name + ".";
            return new SSOCredentialDescriptor(name, settings.getProperty(prefix + "default"),
                Boolean.parseBoolean(settings.getProperty(prefix + "hidden")),
                Boolean.parseBoolean(settings.getProperty(prefix + "password")),
                settings.getProperty(prefix + "validator"));
        }).toArray(SSOCredentialDescriptor[]::new);
    }

    public String[] getAllSSOUsers()
    {
        return instances.keySet().stream().map(key -> key.get(0)).distinct().toArray(String[]::new);
    }

    public String[] getUserApplicationInstancesBySSOUsername(String iUser, String iApplication)
    {
        return instances.keySet().stream().filter(key -> key.subList(0, 2).equals(Arrays.asList(iUser, iApplication)))
            .map(key -> key.get(2)).toArray(String[]::new);
    }

    private SSOCredential[] stored(String iUser, String iApplication, String iInstance)
    {
        SSOCredential[] credentials = instances.get(Arrays.asList(iUser, iApplication, iInstance));
        if (credentials == null)
            throw new IllegalArgumentException("no instance " + iInstance + " of " + iApplication + " for " + iUser);
        return credentials;
    }

    private static SSOCredential credential(SSOCredentialDescriptor iDescriptor, List<String> iInstance,
        String iName, String iValue)
    {
        SSOCredential credential = new SSOCredential();
        credential.setDescriptor(iDescriptor);
        credential.setOwner(iInstance.get(0));
        credential.setCredentialApplicationType(iInstance.get(1));
        credential.setCredentialApplicationID(iInstance.get(2));
        credential.setCredentialName(iName);
        credential.setCredentialValue(iValue);
        return credential;
    }

    private static SSOCredential[] copies(SSOCredential[] iCredentials, List<String> iInstance)
    {
        return Arrays.stream(iCredentials).map(c -> credential(c.getDescriptor(), iInstance,
            c.getCredentialName(), c.getCredentialValue())).toArray(SSOCredential[]::new);
    }

    public SSOCredential[] getUserCredentialsBySSOUsername(String iUser, String iApplication, String iInstance)
    {
        return copies(stored(iUser, iApplication, iInstance), List.of(iUser, iApplication, iInstance));
    }

    public void setUserCredentialsBySSOUsername(String iUser, String iApplication, String iInstance,
        SSOCredential[] iCredentials, boolean iIsDefault)
    {
        if (iUser == null || iUser.isEmpty() || iInstance == null || iInstance.isEmpty())
            throw new IllegalArgumentException("an SSO user and an instance name are needed");
        if (!Arrays.asList(getAllRegisteredApplication()).contains(iApplication))
            throw new IllegalArgumentException("unknown application type " + iApplication);
        List<String> instance = List.of(iUser, iApplication, iInstance);
        instances.put(instance, copies(iCredentials, instance));
        if (iIsDefault)
            defaults.put(List.of(iUser, iApplication), iInstance);
    }

    public String getDefaultInstanceNameBySSOUsername(String iUser, String iApplication)
    {
        return defaults.getOrDefault(Arrays.asList(iUser, iApplication), "");
    }

    public void setDefaultInstanceNameBySSOUsername(String iUser, String iApplication, String iInstance)
    {
        stored(iUser, iApplication, iInstance);
        defaults.put(List.of(iUser, iApplication), iInstance);
    }

    public void unsetUserCredentials(String iUser, String iApplication, String iInstance)
    {
        stored(iUser, iApplication, iInstance);
        instances.remove(List.of(iUser, iApplication, iInstance));
        defaults.remove(List.of(iUser, iApplication), iInstance);
    }

    /**
     * One line a credential: user, application type, instance, "default" or "-", credential name
     * and value, each URL-encoded, separated by spaces.
     */
    public String exportUserCredentials(String[] iUsers)
    {
        StringBuilder text = new StringBuilder();
        List<String> users = Arrays.asList(iUsers);
        instances.forEach((instance, credentials) -> {
            if (!users.contains(instance.get(0)))
                return;
            String mark = instance.get(2).equals(getDefaultInstanceNameBySSOUsername(instance.get(0), instance.get(1)))
                ? "default" : "-";
            for (SSOCredential c : credentials)
                text.append(Stream.of(instance.get(0), instance.get(1), instance.get(2), mark, c.getCredentialName(),
                        Objects.toString(c.getCredentialValue(), ""))
                    .map(field -> URLEncoder.encode(field, StandardCharsets.UTF_8))
                    .collect(Collectors.joining(" ", "", "\n")));
        });
        return text.toString();
    }

    public void importCredentials(String iText)
    {
        Map<List<String>, List<SSOCredential>> imported = new LinkedHashMap<>();
        List<List<String>> defaultInstances = new ArrayList<>();
        for (String line : iText.split("\\R"))
        {
            if (line.isBlank())
                continue;
            String[] fields = line.split(" ", -1);
            if (fields.length != 6)
                throw new IllegalArgumentException("malformed credential line: " + line);
            for (int i = 0; i < fields.length; i++)
                fields[i] = URLDecoder.decode(fields[i], StandardCharsets.UTF_8);
            List<String> instance = List.of(fields[0], fields[1], fields[2]);
            SSOCredentialDescriptor descriptor = Arrays.stream(getApplicationDescriptors(fields[1]))
                .filter(d -> d.getName().equals(fields[4])).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("unknown credential " + fields[1] + "." + fields[4]));
            imported.computeIfAbsent(instance, key -> new ArrayList<>()).add(credential(descriptor, instance, fields[4], fields[5]));
            if (fields[3].equals("default"))
                defaultInstances.add(instance);
        }
        imported.forEach((instance, credentials) -> setUserCredentialsBySSOUsername(instance.get(0), instance.get(1),
            instance.get(2), credentials.toArray(new SSOCredential[0]), defaultInstances.contains(instance)));
    }
}
