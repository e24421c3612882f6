/*
 * Tests Impresora against a print system made of one mocked PrintService named "Ticket",
 * registered with PrintServiceLookup once before the tests. The printer must appear in the list by
 * name and be found by name as that very instance, and an unknown name must give null.
 */
package com.dordador.impresion.factory;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import javax.print.DocFlavor;
import javax.print.MultiDocPrintService;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.AttributeSet;

import org.junit.BeforeClass;
import org.junit.Test;

public class ImpresoraTest {

    private static final PrintService TICKET = mock(PrintService.class);

    /**
     * Installs one printer, "Ticket", as the operating system's print system would.
     */
    @BeforeClass
    public static void instalaImpresora() {
        when(TICKET.getName()).thenReturn("Ticket");
        PrintServiceLookup.registerServiceProvider(new PrintServiceLookup() {
            public PrintService getDefaultPrintService() {
                return TICKET;
            }

            public PrintService[] getPrintServices() {
                return new PrintService[] {TICKET};
            }

            // Ignores the flavor and the attributes, so a filtered query also finds the Ticket
            // printer.
            public PrintService[] getPrintServices(DocFlavor flavor, AttributeSet atributos) {
                return getPrintServices();
            }

            // Offers no multi-document services, so only the plain lookups see the printer.
            public MultiDocPrintService[] getMultiDocPrintServices(DocFlavor[] flavors, AttributeSet atributos) {
                return new MultiDocPrintService[0];
            }
        });
    }

    @Test
    public void listaLasImpresorasInstaladas() {
        assertTrue(Impresora.getImpresorasInstaladas().contains("Ticket"));
        assertSame(TICKET, Impresora.getServicio("Ticket"));
        assertNull(Impresora.getServicio("Sin impresora"));
    }

}
