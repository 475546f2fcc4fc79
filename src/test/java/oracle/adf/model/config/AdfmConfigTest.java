/*
 * Parses the model section of the ADF configuration from small XML snippets into a map of settings
 * and checks the key each setting lands under and its type. It also covers a non-numeric row limit
 * and the null-element shortcut. Further checks read the application's configuration through the
 * thread's context class loader and compare the results when the loader finds no configuration
 * file or a file with no model section.
 */
package oracle.adf.model.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;

public class AdfmConfigTest
{
    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    private static Map parse(String body) throws Exception
    {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        // Wraps the body in a root element in AdfmConfig's namespace; the parser is
        // namespace-aware so the elements match.
        String xml = "<c xmlns='" + AdfmConfig.namespaceURI + "'>" + body + "</c>";
        Element el = factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)))
                            .getDocumentElement();
        return new AdfmConfig().parseADFConfiguration(el, null, null);
    }

    @Test
    public void parsesTheModelSection() throws Exception
    {
        Map map = parse("<defaults changeEventPolicy='ppr' rowLimit='20' useBindVarsForViewCriteriaLiterals='TRUE'>"
                        + "<amconfig-defaults a='1'/></defaults><startup errorHandlerClass='my.Handler'>"
                        + "<amconfig-overrides b='2'/><PredefinedGlobalFunctionsResource resource='r1'/>"
                        + "<EditableGlobalFunctionsResource resource='r2'/><PredefinedGlobalFunctionsResource resource='r3'/>"
                        + "</startup>");
        assertEquals("ppr", map.get("oracle.adfm.DefaultEventPolicy"));
        // rowLimit is stored as a Long, and "TRUE" is read as Boolean.TRUE.
        assertEquals(Long.valueOf(20), map.get("jbo.row.limit"));
        assertEquals(Boolean.TRUE, map.get("jbo.vc.useBindVarsForLiterals"));
        assertEquals("my.Handler", map.get("ErrorHandlerClass"));
        // Repeated predefined resources are collected in document order; editable ones go to a
        // separate list.
        assertEquals(Arrays.asList("r1", "r3"), map.get("jbo.expr.global.immutable"));
        assertEquals(Arrays.asList("r2"), map.get("jbo.expr.global.mutable"));
        assertEquals(Collections.singletonMap("a", "1"), map.get("amconfig-defaults"));
        assertEquals(Collections.singletonMap("b", "2"), map.get("amconfig-overrides"));

        Map stored = Collections.emptyMap();
        // With no element to parse, the stored map is returned as the same instance.
        assertSame(stored, new AdfmConfig().parseADFConfiguration(null, stored, null));
        // Empty sections add no keys, so no default values appear.
        assertEquals(Collections.emptyMap(), parse("<defaults/><startup/>"));
    }

    @Test(expected = NumberFormatException.class)
    public void rowLimitMustBeANumber() throws Exception
    {
        parse("<defaults rowLimit='many'/>");
    }

    private static void withLoader(ClassLoader loader, Runnable run)
    {
        // Swaps the context loader for the body and restores it in finally, so a failed assertion
        // does not leave later tests with the wrong loader.
        ClassLoader old = Thread.currentThread().getContextClassLoader();
        Thread.currentThread().setContextClassLoader(loader);
        try
        {
            run.run();
        }
        finally
        {
            Thread.currentThread().setContextClassLoader(old);
        }
    }

    @Test
    public void readsTheApplicationsConfiguration() throws Exception
    {
        // These values come from the adf-config.xml on the test class path.
        assertEquals(500, AdfmConfig.getRowLimitDefault());
        assertEquals("ppr", AdfmConfig.getAdfmConfigMap().get("oracle.adfm.DefaultEventPolicy"));
        assertEquals("optimistic", AdfmConfig.getAppModuleConfigDefaults().get("jbo.locking.mode"));
        assertEquals("true", AdfmConfig.getAppModuleConfigOverrides().get("jbo.doconnectionpooling"));

        // A loader with no URLs and no parent finds no configuration: the map is null and the row
        // limit falls back to -1.
        withLoader(new URLClassLoader(new URL[0], null), () -> {
            assertNull(AdfmConfig.getAdfmConfigMap());
            assertEquals(-1, AdfmConfig.getRowLimitDefault());
        });

        // A configuration with only the root element has no model section, so both application
        // module maps are null.
        File meta = mFolder.newFolder("META-INF");
        Files.write(new File(meta, "adf-config.xml").toPath(),
                    "<adf-config xmlns='http://xmlns.oracle.com/adf/config'/>".getBytes(StandardCharsets.UTF_8));
        withLoader(new URLClassLoader(new URL[] { mFolder.getRoot().toURI().toURL() }, null), () -> {
            assertNull(AdfmConfig.getAppModuleConfigDefaults());
            assertNull(AdfmConfig.getAppModuleConfigOverrides());
        });
    }
}
