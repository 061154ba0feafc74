/*
 * Tests for Rapport_QualPatient_GATK. runMain writes small patient, gene, capture and depth files
 * into a temporary folder, then calls main. The tests open each patient's .xls report with POI and
 * check the header cells, the depth rows and the conditional format. Other tests check that the
 * sequencer name comes from the run folder name, and test the static helpers isANumber,
 * addValueWithCorrectType2 and getRunFolder directly.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.ConditionalFormatting;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.SheetConditionalFormatting;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class Rapport_QualPatient_GATKTest {

	/**
	 * Each runMain call gets its own folder from newFolder, so the three runs in
	 * sequencerComesFromRunFolderName don't share inputs or reports.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	// Writes the inputs of two patients in a new folder, runs main and returns the output folder.
	private File runMain(String runFolderPath) throws IOException {
		File dir = tmp.newFolder();
		// The decimal in "1,35" uses a comma, and the tests expect it to be read as 1.35 in cell
		// D4.
		write(dir, "patients.txt", "P1\t25\t1,35\tOpPrep1\nP2\t12\t1.1\tOpPrep2\n");
		write(dir, "genes.txt", "BRCA1\tNM_007294\tL1\nTP53\tNM_000546\tL1\n");
		write(dir, "capture.bed", "chr17\t100\t200\tex1\tBRCA1\nchr17\t300\t400\tex2\tBRCA1\n");
		// The seventh column holds the depth. KRAS has no line in genes.txt, so its depth of 50 is
		// expected to be left out of P1's report.
		write(dir, "gatk.txt", "P1\tBRCA1\tex1\t-\t-\t-\t620\nP2\tBRCA1\tex1\t-\t-\t-\t800\n"
				+ "P1\tKRAS\tex2\t-\t-\t-\t50\nP1\tTP53\tex5\t-\t-\t-\t300\n");
		File in = new File(dir, "in");
		in.mkdir();
		// Only P1 and P2 reports are expected. P3 has only a .txt file and no line in
		// patients.txt.
		write(in, "P1_S1.ann-extract", "");
		write(in, "P2_S2.ANN-EXTRACT", "");
		write(in, "P3_S3.txt", "");
		File out = new File(dir, "out");
		out.mkdir();
		// The asserts trace these arguments: "OpSeq" lands in D7, "1297" in B9 and "S14X000749" in
		// B10.
		Rapport_QualPatient_GATK.main(new String[] { runFolderPath, "1297", "S14X000749", "OpSeq",
				dir + "/capture.bed", dir + "/gatk.txt", dir + "/genes.txt", in.getPath(), out.getPath(),
				dir + "/patients.txt" });
		return out;
	}

	private static void write(File dir, String name, String text) throws IOException {
		Files.write(new File(dir, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	private static HSSFSheet sheet(File out, String patient) throws IOException {
		// The finally block closes the stream even if parsing fails. The sheet is still readable
		// afterwards because HSSFWorkbook loads the whole stream into memory.
		FileInputStream in = new FileInputStream(new File(out, patient + "_Quality.xls"));
		try {
			return new HSSFWorkbook(in).getSheetAt(0);
		} finally {
			in.close();
		}
	}

	/**
	 * Rows and columns are zero-based. A missing row or cell throws a NullPointerException, which
	 * fails the test.
	 */
	private static String text(HSSFSheet sheet, int row, int col) {
		return sheet.getRow(row).getCell(col).getStringCellValue();
	}

	private static double number(HSSFSheet sheet, int row, int col) {
		return sheet.getRow(row).getCell(col).getNumericCellValue();
	}

	@Test
	public void mainWritesOneReportPerPatient() throws IOException {
		// Run folder 150101_NB501234_0012_AHXXXXBGXX gives the date 150101 (B6), NextSeq (B7) and
		// the last part, AHXXXXBGXX (B8). The trailing slash must not change this.
		File out = runMain("/runs/150101_NB501234_0012_AHXXXXBGXX/");
		String[] written = out.list();
		Arrays.sort(written);
		assertEquals(Arrays.asList("P1_Quality.xls", "P2_Quality.xls"), Arrays.asList(written));

		HSSFSheet p1 = sheet(out, "P1");
		assertEquals("P1", text(p1, 2, 1));
		assertEquals(25, number(p1, 2, 3), 0);
		assertEquals(1.35, number(p1, 3, 3), 1e-9);
		assertEquals("150101", text(p1, 5, 1));
		assertEquals("NextSeq", text(p1, 6, 1));
		assertEquals("OpSeq", text(p1, 6, 3));
		assertEquals("AHXXXXBGXX", text(p1, 7, 1));
		assertEquals("OpPrep1", text(p1, 7, 3));
		assertEquals("1297", text(p1, 8, 1));
		assertEquals("S14X000749", text(p1, 9, 1));
		// Cell B12 is the cell that the depth rule's formula $B$12 points to.
		assertEquals(500, number(p1, 11, 1), 0);

		// Only P1's lines for listed genes, KRAS left out.
		assertEquals(15, p1.getLastRowNum());
		assertEquals("BRCA1", text(p1, 14, 0));
		assertEquals("NM_007294", text(p1, 14, 1));
		assertEquals("ex1", text(p1, 14, 2));
		assertEquals(620, number(p1, 14, 3), 0);
		assertEquals("TP53", text(p1, 15, 0));
		assertEquals("NM_000546", text(p1, 15, 1));
		assertEquals(300, number(p1, 15, 3), 0);

		SheetConditionalFormatting cf = p1.getSheetConditionalFormatting();
		boolean depthRule = false;
		for (int i = 0; i < cf.getNumConditionalFormattings(); i++) {
			ConditionalFormatting format = cf.getConditionalFormattingAt(i);
			// Only the first range of each format is checked. The |= keeps depthRule true once any
			// format covering D15 uses $B$12.
			if (format.getFormattingRanges()[0].isInRange(14, 3)) {
				depthRule |= "$B$12".equals(format.getRule(0).getFormula1());
			}
		}
		assertTrue(depthRule);

		HSSFSheet p2 = sheet(out, "P2");
		assertEquals(1.1, number(p2, 3, 3), 1e-9);
		assertEquals("OpPrep2", text(p2, 7, 3));
		// P2 has a single depth line (BRCA1 ex1, 800), so its last row is 14.
		assertEquals(14, p2.getLastRowNum());
		assertEquals(800, number(p2, 14, 3), 0);
	}

	@Test
	public void sequencerComesFromRunFolderName() throws IOException {
		// The expected sequencer follows the second part of the run folder name: NB gives NextSeq,
		// M gives MiSeq and HWI-ST gives GAIIx.
		assertEquals("NextSeq", text(sheet(runMain("/runs/150101_NB501234_0012_AHXXXXBGXX"), "P1"), 6, 1));
		assertEquals("MiSeq", text(sheet(runMain("/runs/141120_M01234_0042_000000000-ABCDE"), "P1"), 6, 1));
		assertEquals("GAIIx", text(sheet(runMain("/runs/120301_HWI-ST1234_0042_AC0ABCXX"), "P1"), 6, 1));
	}

	@Test
	public void cellValueRules() {
		assertTrue(Rapport_QualPatient_GATK.isANumber("620"));
		assertTrue(Rapport_QualPatient_GATK.isANumber("-5"));
		assertFalse(Rapport_QualPatient_GATK.isANumber("abc"));
		// A date-like string, an empty string and a lone minus must all be rejected.
		assertFalse(Rapport_QualPatient_GATK.isANumber("01/02/2015"));
		assertFalse(Rapport_QualPatient_GATK.isANumber(""));
		assertFalse(Rapport_QualPatient_GATK.isANumber("-"));

		Row row = new HSSFWorkbook().createSheet().createRow(0);
		Rapport_QualPatient_GATK.addValueWithCorrectType2("620", row, 0);
		// "1,35" should be stored as the number 1.35, while "abc" and the date stay text cells.
		Rapport_QualPatient_GATK.addValueWithCorrectType2("1,35", row, 1);
		Rapport_QualPatient_GATK.addValueWithCorrectType2("abc", row, 2);
		Rapport_QualPatient_GATK.addValueWithCorrectType2("01/02/2015", row, 3);
		assertEquals(620, row.getCell(0).getNumericCellValue(), 0);
		assertEquals(1.35, row.getCell(1).getNumericCellValue(), 1e-9);
		assertEquals("abc", row.getCell(2).getStringCellValue());
		assertEquals("01/02/2015", row.getCell(3).getStringCellValue());

		// getRunFolder should return the last path segment whether or not the path ends in a
		// slash.
		assertEquals("X_Y_Z_W", Rapport_QualPatient_GATK.getRunFolder("/data/runs/X_Y_Z_W"));
		assertEquals("X_Y_Z_W", Rapport_QualPatient_GATK.getRunFolder("/data/runs/X_Y_Z_W/"));
	}
}
