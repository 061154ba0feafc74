/*
 * Builds one Excel workbook per patient that lists the minimum read depth of each target for the
 * reference genes, coloured against a depth threshold. main reads four tab-separated inputs into
 * maps keyed by patient id or gene. It then calls writeWorkbook once for each file in the input
 * directory whose name ends in .ann-extract, and the patient id is the part of that file name
 * before the first underscore. writeWorkbook fills a fixed header block from the run folder name,
 * the patient maps and the command-line values, then scans the whole GATK quality file and adds
 * one row per line whose patient and gene match. Style and conditional-formatting helpers create
 * their objects inside the workbook or sheet passed to them, so they are called afresh for each
 * workbook.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFPrintSetup;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.ComparisonOperator;
import org.apache.poi.ss.usermodel.ConditionalFormattingRule;
import org.apache.poi.ss.usermodel.FontFormatting;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.PatternFormatting;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.SheetConditionalFormatting;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddress;

/**
 * All inputs travel as method parameters; the two static arrays are the only fields.
 */
public class Rapport_QualPatient_GATK {
	
	/**
	 * Spreadsheet column letters indexed from 0, running A to AQ, 43 entries.
	 */
	public static String[] Col = { "A", "B", "C", "D", "E", "F", "G", "H", "I",
			"J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V",
			"W", "X", "Y", "Z", "AA", "AB", "AC", "AD", "AE", "AF", "AG", "AH",
			"AI", "AJ", "AK", "AL", "AM", "AN", "AO", "AP", "AQ" };

	/**
	 * Labels of the table header written into row index 13 (Excel row 14); the embedded newline
	 * shows only because the header style wraps text.
	 */
	public static String[] entete = { "Gene", "NM", "Amplicons",
			"Profondeur\nminimale" };
	
	/**
	 * Arguments are read by position with no count check, so fewer than ten throws
	 * ArrayIndexOutOfBoundsException before any file is opened.
	 */
	public static void main(String[] args) throws IOException {
		
		// argument -1: chemin répertoire du run
		 String runFolderPath = args[0];
		// argument -2: N° Runs séquenceurs (1297)
		 String RunGaNumber = args[1];
		// argument -3: N° Runs diag(S14X000749)
		 String RunDiagNumber = args[2];
		// argument -4: Opérateur séquenceurs
		String OpGa = args[3];
		// argument -5: le fichier capture (SSStT-Capture_d50.bed)
		File CaptureFile = new File(args[4]);
		// argument -6: le fichier qualité extrait du GATK avec les profondeurs et lesZeroCoverage
		File QualGATKtxt = new File(args[5]);
		// argument -7: Liste des références par gene (ICH_ListGene_NMref.txt)
		String NMfileArg = args[6];
		// argument -8: répertoire d'entrée avec la somme de controle (Coverage_GATK/)
		String inDir = args[7];
		// argument -9: répertoire de sortie
		String outDir = args[8];
		// argument -10: Fichier d'introduction opérateur sample prep, quantité entrer ADN
		String patientfileArg = args[9];
		
		File inputDir = new File(inDir);
		
		//opérateur sample prep, quantité entrer ADN et qualité de l'ADN
		File patientfile = new File(patientfileArg);
		// Each line is expected as patient id, DNA quantity, DNA quality and sample-prep operator,
		// tab-separated; a blank or shorter line throws on the missing index.
		List<String> FilePatient = readFile(patientfile);

		// Three parallel maps keyed by patient id; when an id appears on several lines, put keeps
		// the last line's values.
		HashMap<String, String> PatientOp_Map = new HashMap<String, String>();
		HashMap<String, String> PatientQTE_Map = new HashMap<String, String>();
		HashMap<String, String> PatientQUAL_Map = new HashMap<String, String>();
		
		for (int patientIndex = 0; patientIndex < FilePatient.size(); patientIndex++) {
			String[] Patient = FilePatient.get(patientIndex).split("\t");
			PatientQTE_Map.put(Patient[0], Patient[1]);
			PatientQUAL_Map.put(Patient[0], Patient[2]);
			PatientOp_Map.put(Patient[0], Patient[3]);
		}
		
		//Liste des références par gene		
		File NMfile = new File(NMfileArg);
		// Each line gives a gene name, its NM reference and a third column stored in List_Map.
		List<String> NMgene = readFile(NMfile);

		ArrayList<String> geneList1 = new ArrayList<String>();		
		HashMap<String, String> NM_Map = new HashMap<String, String>();
		HashMap<String, String> List_Map = new HashMap<String, String>();

		// geneList1 keeps file order and any repeated names, while NM_Map keeps only the last NM
		// seen per gene.
		for (int nmIndex = 0; nmIndex < NMgene.size(); nmIndex++) {			
			String[] NMref = NMgene.get(nmIndex).split("\t");
			geneList1.add(NMref[0]);
			NM_Map.put(NMref[0], NMref[1]);
			List_Map.put(NMref[0], NMref[2]);
		}	
		System.out.println("ListGene: "+ geneList1);
		// writeWorkbook receives this array form and copies it back into a list for contains
		// checks.
		String[] GeneList1 = new String[geneList1.size()];
		geneList1.toArray(GeneList1);

		//Association des gènes, exons et régions de la capture
		List<String> CaptureBed = readFile(CaptureFile);
		
		// Capture_Map joins the column 3 values of every line sharing a column 4 key with commas;
		// Chr_Map keeps column 0 for that key.
		HashMap<String, String> Capture_Map = new HashMap<String, String>();
		HashMap<String, String> Chr_Map = new HashMap<String, String>();

		for (int captureIndex = 0; captureIndex < CaptureBed.size(); captureIndex++) {
			
			String[] Target = CaptureBed.get(captureIndex).split("\t");
			// For an unseen key get returns null, and containsValue(null) is false since no null
			// is ever stored, so the else branch starts the entry; for a known key its own value
			// is found, so column 3 is appended. Example: two lines keyed G with 1 and 2 give
			// "1,2".
			if (Capture_Map.containsValue(Capture_Map.get(Target[4]))) {
				Capture_Map.put(Target[4], Capture_Map.get(Target[4]) + "," + Target[3]);
			} 
			else {
				Capture_Map.put(Target[4], Target[3]);
			}
			// The last line for a key decides its chromosome.
			Chr_Map.put(Target[4], Target[0]);
		}

		//Pour chaque patient on fait un fichier .xls
		if (inputDir != null) {

			// listFiles returns null when inDir is not an existing directory, and reports.length
			// then throws; the suffix match ignores case, so .ANN-EXTRACT names are included too.
			File[] reports = inputDir.listFiles(new FilenameFilter() {
				@Override
				public boolean accept(File dir, String name) {
					return name.toLowerCase().endsWith(".ann-extract");
				}
			});

			// Reports whose names share the text before the first underscore write to the same
			// output file, and the later one replaces the earlier.
			for (int i = 0; i < reports.length; i++) {

				writeWorkbook(reports[i], QualGATKtxt, runFolderPath, NM_Map, GeneList1, 
						Capture_Map,Chr_Map, RunDiagNumber, RunGaNumber, OpGa,PatientOp_Map, PatientQTE_Map, PatientQUAL_Map,outDir);
			}
		}
	}
	
	@SuppressWarnings("deprecation")
	private static void writeWorkbook(File file, File fileGATKQual,String runFolderPath, 
			Map<String, String> NM_Map, String[] GeneList1, Map<String, String> Capture_Map, Map<String, String> Chr_Map,
			String RunDiagNumber, String RunGaNumber,final String OpGa, Map<String, String> PatientOp_Map, Map<String, String> PatientQTE_Map,
			Map<String, String> PatientQUAL_Map, String outDir) throws IOException {

		int i, j;
		
		Scanner scanner2;
		//split du nom de fichier (nom du patient)
		String[] nomFichSplit = file.getName().split("_");

		HSSFWorkbook wb = new HSSFWorkbook();

		// BoldFont
		HSSFCellStyle BoldFont = setBoldStyle(wb);
		// BoldFont with right alignment
		HSSFCellStyle AlignRight = setAlignRight(wb);
		// BoldFont with left alignment
		HSSFCellStyle AlignLeft = setAlignLeft(wb);
		// style Unlocked
		CellStyle styleUnlocked = setstyleUnlocked(wb);
		// cell with border and center alignment
		CellStyle cellborder = styleBorder(wb);
		// header with border and border top black and center alignment
		HSSFCellStyle HeaderFont = setHeaderStyle(wb);

		//splite du nom du run
		String runFolder = getRunFolder(runFolderPath);
		// The run folder name needs at least four underscore-separated parts, because parts 0, 1
		// and 3 are read below.
		String[] runFolderSplit = runFolder.split("_");

		//Détermination du séquenceur (MiSeq, GAIIx ou NextSeq)
		String seq = null;		
		// A hyphen in part 3 means MiSeq; otherwise a hyphen in part 1 means GAIIx, else NextSeq.
		// For a name a_b_c_d-e the result is MiSeq, for a_b-c_d_e it is GAIIx, for a_b_c_d it is
		// NextSeq.
		seq = (runFolderSplit[3].contains("-")) ? "MiSeq"
				: "GAIIx|NextSeq";

		if (seq.equals("GAIIx|NextSeq")) {

			seq = (runFolderSplit[1].contains("-")) ? "GAIIx"
					: "NextSeq";
		}

		// Gene names are copied into a list so that the quality-file filter can use contains.
		ArrayList<String> NMList = new ArrayList<String>();

		for (j = 0; j < GeneList1.length; j++) {

			NMList.add(GeneList1[j]);

			}

		// ------------------------------Generate Minimum Read Depth
		// spreadsheet--------------------------------//
		HSSFSheet sheet = wb.createSheet("Minimum Read Depth");
		// A4 paper at 70 percent scale, with 0.3 inch margins on all four sides.
		HSSFPrintSetup print = sheet.getPrintSetup();
		print.setPaperSize(HSSFPrintSetup.A4_PAPERSIZE);
		print.setScale((short) 70);
		sheet.setMargin(HSSFSheet.RightMargin, 0.3);
		sheet.setMargin(HSSFSheet.LeftMargin, 0.3);
		sheet.setMargin(HSSFSheet.TopMargin, 0.3);
		sheet.setMargin(HSSFSheet.BottomMargin, 0.3);

		//Headers
		Row header = sheet.createRow(0);
		// POI row indexes are 0-based, so row 0 is Excel row 1; the cell references below add one
		// to each index.
		header.createCell(0).setCellValue("Rapport de profondeur minimale par cible");
		header.getCell(0).setCellStyle(BoldFont);

		Row header2 = sheet.createRow(2);
		header2.createCell(0).setCellValue("Patient: ");
		header2.getCell(0).setCellStyle(AlignRight);
		header2.createCell(1).setCellValue(nomFichSplit[0]);
		header2.getCell(1).setCellStyle(BoldFont);
		header2.createCell(2).setCellValue("Quantité ADN: ");
		header2.getCell(2).setCellStyle(AlignRight);
		// The quantity goes to column 3 of row 2, which Excel calls D3, the cell targeted next. A
		// patient missing from the patient file gives null here, and isANumber then throws
		// NullPointerException.
		addValueWithCorrectType2(PatientQTE_Map.get(nomFichSplit[0]),header2, 3);
		
		String plageQTE = "D" + 3;
		CellRangeAddress[] regionQTE = { CellRangeAddress.valueOf(plageQTE) };
		addConditionalFormattingQTE(sheet, regionQTE);
		
		// The style is set after addValueWithCorrectType2 because that call creates the cell anew,
		// which would drop a style applied earlier.
		header2.getCell(3).setCellStyle(AlignLeft);

		Row header3 = sheet.createRow(3);
		header3.createCell(2).setCellValue("Qualité ADN: ");
		header3.getCell(2).setCellStyle(AlignRight);
		// The quality goes to D4 in the same way, with its own colour rules.
		addValueWithCorrectType2(PatientQUAL_Map.get(nomFichSplit[0]),header3, 3);
		
		String plageQUAL = "D" + 4;
		CellRangeAddress[] regionQUAL = { CellRangeAddress.valueOf(plageQUAL) };
		addConditionalFormattingQUAL(sheet, regionQUAL);
		
		header3.getCell(3).setCellStyle(AlignLeft);

		Row header5 = sheet.createRow(5);
		header5.createCell(0).setCellValue("Date Run: ");
		header5.getCell(0).setCellStyle(AlignRight);
		// Part 0 of the run folder name is shown as the run date.
		header5.createCell(1).setCellValue(runFolderSplit[0]);

		Row header6 = sheet.createRow(6);
		header6.createCell(0).setCellValue("Séquenceur: ");
		header6.getCell(0).setCellStyle(AlignRight);
		header6.createCell(1).setCellValue(seq);
		header6.createCell(2).setCellValue("Opér. Seq: ");
		header6.getCell(2).setCellStyle(AlignRight);
		header6.createCell(3).setCellValue(OpGa);

		Row header7 = sheet.createRow(7);
		header7.createCell(0).setCellValue("Flowcell: ");
		header7.getCell(0).setCellStyle(AlignRight);
		// Part 3, the same part that decides MiSeq, is shown as the flowcell.
		header7.createCell(1).setCellValue(runFolderSplit[3]);
		header7.createCell(2).setCellValue("Opér. S. Prep: ");
		header7.getCell(2).setCellStyle(AlignRight);
		header7.createCell(3).setCellValue(PatientOp_Map.get(nomFichSplit[0]));

		Row header8 = sheet.createRow(8);
		header8.createCell(0).setCellValue("n°Run Seq: ");
		header8.getCell(0).setCellStyle(AlignRight);
		header8.createCell(1).setCellValue(RunGaNumber);

		Row header9 = sheet.createRow(9);
		header9.createCell(0).setCellValue("n°Run Diag: ");
		header9.getCell(0).setCellStyle(AlignRight);
		header9.createCell(1).setCellValue(RunDiagNumber);
		header9.getCell(1).setCellStyle(BoldFont);

		Row header11 = sheet.createRow(11);
		header11.createCell(0).setCellValue("Seuil Profondeur");
		header11.getCell(0).setCellStyle(cellborder);
		// The threshold 500 is stored as a number in B12, the cell every depth rule compares
		// against through $B$12; editing it in Excel recolours the whole table.
		addValueWithCorrectType2("500",header11, 1);
		header11.getCell(1).setCellStyle(styleUnlocked);

		// Header row index 13 is Excel row 14, the first row of the autofilter range; data rows
		// start at Excel row 15.
		Row row = sheet.createRow(13);
		for (i = 0; i < entete.length; i++) {
		row.createCell(i).setCellValue(entete[i]);
		row.getCell(i).setCellStyle(HeaderFont);
		// Widths are in 1/256 of a character, so 4000 is about 15.6 characters; setting them on
		// each pass gives the same result as setting them once.
		sheet.setColumnWidth(0, 4000);
		sheet.setColumnWidth(1, 5000);
		sheet.setColumnWidth(2, 6000);
		sheet.setColumnWidth(3, 3500);
		// A height of 700 twips is 35 points, room for the two-line wrapped label.
		row.setHeight((short) 700);
		}

		// The whole quality file is scanned again for each report, and rows are added in file
		// order.
		scanner2 = new Scanner(fileGATKQual);

			while (scanner2.hasNextLine()) {
					String line = scanner2.nextLine();
					// Columns used are 0 patient id, 1 gene, 2 amplicon and 6 minimum depth; a
					// matching line with fewer than seven fields throws.
					String values[] = line.split("\t");

					String NumPatient = values[0];

					// A line is kept only when its patient equals this report's id exactly and its
					// gene is in the reference list.
					if (NumPatient.equals(nomFichSplit[0]) && (NMList.contains(values[1])))
							{
							// getLastRowNum is the highest row index so far, so the first data row
							// lands at index 14, right after the header at 13.
							Row row2 = sheet.createRow(sheet.getLastRowNum() + 1);
							row2.createCell(0).setCellValue(values[1]);
							row2.createCell(1).setCellValue(NM_Map.get(values[1]));
							row2.createCell(2).setCellValue(values[2]);
							row2.createCell(3).setCellValue(values[6]);
							// This recreates column 3 with a numeric value where possible,
							// replacing the text cell set just above, so the depth compares as a
							// number.
							addValueWithCorrectType2(values[6],row2, 3);

							row2.getCell(0).setCellStyle(cellborder);
							row2.getCell(1).setCellStyle(cellborder);
							row2.getCell(2).setCellStyle(cellborder);
							row2.getCell(3).setCellStyle(cellborder);

							// The range runs from Excel row 15 to the row just written: after the
							// first data row lastRowNum is 14, giving D15:D15, and after the third
							// it gives D15:D17. A new rule pair is added on every matching line,
							// each covering a larger range.
							String plage = "D" + 15 + ":D" + (sheet.getLastRowNum() + 1);
							CellRangeAddress[] region = { 	CellRangeAddress.valueOf(plage)};
							addConditionalFormatting(sheet, region);
							}
				}
		scanner2.close();
		// The autofilter spans the header and all data rows; with no matching line lastRowNum is
		// 13 and the range is A14:D14, the header alone.
		String liste = "A14:D"+(sheet.getLastRowNum()+1);
		sheet.setAutoFilter(CellRangeAddress.valueOf(liste));

		// Output file: file (name patient)
		System.out.println("\toutput: " + nomFichSplit[0] + "_Quality.xls");
		// Output goes to outDir/<patient id>_Quality.xls and overwrites any file of that name.
		FileOutputStream fileOut = new FileOutputStream(outDir + "/"
				+ nomFichSplit[0] + "_Quality.xls");
		wb.write(fileOut);
		fileOut.close();
	}

	//Récupére nomfolder
	public static String getRunFolder(String path) {

		// Returns the text after the last slash. split drops trailing empty strings, so
		// "/runs/R1/" and "/runs/R1" both give "R1", and a path with no slash is returned whole.
		String[] runID = path.split("/");
		int last = runID.length - 1;

		return runID[last];
	}

	//Lecture des fichiers d'entrés
	public static List<String> readFile(File file) throws IOException {

		// Every line is kept in file order, blank ones included; callers split them on tabs
		// themselves.
		ArrayList<String> line = new ArrayList<String>();

		BufferedReader fileIn = new BufferedReader(new FileReader(file));

		String in = fileIn.readLine();

		while (in != null) {

			line.add(in);

			in = fileIn.readLine();
		}

		fileIn.close();

		return line;
	}

	//Definition style cellules
	// Style border
	public static CellStyle styleBorder(Workbook wb) {

		// Thin black border on all four sides with centred text; used for the threshold label and
		// every data cell.
		CellStyle styleBorder = wb.createCellStyle();

		styleBorder.setBorderBottom(CellStyle.BORDER_THIN);
		styleBorder.setBottomBorderColor(IndexedColors.BLACK.getIndex());
		styleBorder.setBorderLeft(CellStyle.BORDER_THIN);
		styleBorder.setLeftBorderColor(IndexedColors.BLACK.getIndex());
		styleBorder.setBorderRight(CellStyle.BORDER_THIN);
		styleBorder.setRightBorderColor(IndexedColors.BLACK.getIndex());
		styleBorder.setBorderTop(CellStyle.BORDER_THIN);
		styleBorder.setTopBorderColor(IndexedColors.BLACK.getIndex());
		styleBorder.setAlignment(CellStyle.ALIGN_CENTER);

		return styleBorder;
	}

	// Style border, left alignment
	public static CellStyle setStyleWhite(Workbook wb) {

		// Same borders as styleBorder, but left-aligned and vertically centred.
		CellStyle styleBorder = wb.createCellStyle();

		styleBorder.setBorderBottom(CellStyle.BORDER_THIN);
		styleBorder.setBottomBorderColor(IndexedColors.BLACK.getIndex());
		styleBorder.setBorderLeft(CellStyle.BORDER_THIN);
		styleBorder.setLeftBorderColor(IndexedColors.BLACK.getIndex());
		styleBorder.setBorderRight(CellStyle.BORDER_THIN);
		styleBorder.setRightBorderColor(IndexedColors.BLACK.getIndex());
		styleBorder.setBorderTop(CellStyle.BORDER_THIN);
		styleBorder.setTopBorderColor(IndexedColors.BLACK.getIndex());
		styleBorder.setAlignment(CellStyle.ALIGN_LEFT);
		styleBorder.setVerticalAlignment(styleBorder.VERTICAL_CENTER);

		return styleBorder;
	}

	// Style with border
	public static HSSFCellStyle setHeaderStyle(Workbook wb) {

		// Bold, bordered and centred, with wrap text so that "Profondeur\nminimale" shows on two
		// lines.
		HSSFFont font = (HSSFFont) wb.createFont();
		font.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);

		HSSFCellStyle style = (HSSFCellStyle) wb.createCellStyle();

		style.setBorderBottom(CellStyle.BORDER_THIN);
		style.setBottomBorderColor(IndexedColors.BLACK.getIndex());
		style.setBorderLeft(CellStyle.BORDER_THIN);
		style.setLeftBorderColor(IndexedColors.BLACK.getIndex());
		style.setBorderRight(CellStyle.BORDER_THIN);
		style.setRightBorderColor(IndexedColors.BLACK.getIndex());
		style.setBorderTop(CellStyle.BORDER_THIN);
		style.setTopBorderColor(IndexedColors.BLACK.getIndex());
		style.setAlignment(CellStyle.ALIGN_CENTER);
		style.setVerticalAlignment(style.VERTICAL_CENTER);
		style.setWrapText(true);
		style.setFont(font);

		return style;
	}

	// Style BoldFont
	public static HSSFCellStyle setBoldStyle(Workbook wb) {

		// Bold, left-aligned and unlocked; used for the title, the patient id and the diagnostic
		// run number.
		HSSFFont font = (HSSFFont) wb.createFont();
		font.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);

		HSSFCellStyle style = (HSSFCellStyle) wb.createCellStyle();
		style.setAlignment(CellStyle.ALIGN_LEFT);
		style.setVerticalAlignment(style.VERTICAL_CENTER);
		style.setLocked(false);
		style.setFont(font);

		return style;
	}

	// Style with bottom and left border
	public static HSSFCellStyle setNoVarBoldStyle(Workbook wb) {

		// Thin bottom and left borders only, left-aligned and unlocked; no font is set.
		HSSFCellStyle style = (HSSFCellStyle) wb.createCellStyle();
		style.setBorderBottom(CellStyle.BORDER_THIN);
		style.setBottomBorderColor(IndexedColors.BLACK.getIndex());
		style.setBorderLeft(CellStyle.BORDER_THIN);
		style.setLeftBorderColor(IndexedColors.BLACK.getIndex());
		style.setAlignment(CellStyle.ALIGN_LEFT);
		style.setVerticalAlignment(style.VERTICAL_CENTER);
		style.setLocked(false);

		return style;
	}

	// Style without var empty cell with border
	public static HSSFCellStyle setNoVarEmptyStyle(Workbook wb) {

		// Thin bottom border only, left-aligned and unlocked.
		HSSFCellStyle style = (HSSFCellStyle) wb.createCellStyle();
		style.setBorderBottom(CellStyle.BORDER_THIN);
		style.setBottomBorderColor(IndexedColors.BLACK.getIndex());
		style.setAlignment(CellStyle.ALIGN_LEFT);
		style.setVerticalAlignment(style.VERTICAL_CENTER);
		style.setLocked(false);

		return style;
	}

	// Style Unlocked cell and align right
	public static HSSFCellStyle setAlignRight(Workbook wb) {

		// Bold, right-aligned and unlocked; used for every label to the left of a header value.
		HSSFFont font = (HSSFFont) wb.createFont();
		font.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);

		HSSFCellStyle style = (HSSFCellStyle) wb.createCellStyle();
		style.setAlignment(CellStyle.ALIGN_RIGHT);
		style.setLocked(false);
		style.setFont(font);

		return style;
	}

	// Style locked cell align left
	public static HSSFCellStyle setAlignLeft(Workbook wb) {

		// Bold, left-aligned and locked; used for the quantity and quality values in D3 and D4.
		HSSFFont font = (HSSFFont) wb.createFont();
		font.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);

		HSSFCellStyle style = (HSSFCellStyle) wb.createCellStyle();
		style.setAlignment(CellStyle.ALIGN_LEFT);
		style.setVerticalAlignment(style.VERTICAL_CENTER);
		style.setLocked(true);
		style.setFont(font);

		return style;
	}

	// Style grey cell
	public static HSSFCellStyle setStyleGrey(Workbook wb) {

		// 25 percent grey as the background colour under a LESS_DOTS fill pattern, with thin black
		// borders on all sides.
		HSSFCellStyle Greystyle = (HSSFCellStyle) wb.createCellStyle();
		Greystyle.setFillBackgroundColor(IndexedColors.GREY_25_PERCENT.getIndex());
		Greystyle.setFillPattern(CellStyle.LESS_DOTS);

		Greystyle.setBorderBottom(CellStyle.BORDER_THIN);
		Greystyle.setBottomBorderColor(IndexedColors.BLACK.getIndex());
		Greystyle.setBorderLeft(CellStyle.BORDER_THIN);
		Greystyle.setLeftBorderColor(IndexedColors.BLACK.getIndex());
		Greystyle.setBorderRight(CellStyle.BORDER_THIN);
		Greystyle.setRightBorderColor(IndexedColors.BLACK.getIndex());
		Greystyle.setBorderTop(CellStyle.BORDER_THIN);
		Greystyle.setTopBorderColor(IndexedColors.BLACK.getIndex());

		Greystyle.setAlignment(CellStyle.ALIGN_LEFT);
		Greystyle.setVerticalAlignment(Greystyle.VERTICAL_CENTER);

		return Greystyle;
	}

	// Style Unlocked cell
	public static CellStyle setstyleUnlocked(Workbook wb) {

		// Bordered, wrapping, left-aligned and unlocked; applied to the threshold cell B12.
		CellStyle styleUnlocked = wb.createCellStyle();

		styleUnlocked.setBorderBottom(CellStyle.BORDER_THIN);
		styleUnlocked.setBottomBorderColor(IndexedColors.BLACK.getIndex());
		styleUnlocked.setBorderLeft(CellStyle.BORDER_THIN);
		styleUnlocked.setLeftBorderColor(IndexedColors.BLACK.getIndex());
		styleUnlocked.setBorderRight(CellStyle.BORDER_THIN);
		styleUnlocked.setRightBorderColor(IndexedColors.BLACK.getIndex());
		styleUnlocked.setBorderTop(CellStyle.BORDER_THIN);
		styleUnlocked.setTopBorderColor(IndexedColors.BLACK.getIndex());

		styleUnlocked.setAlignment(CellStyle.ALIGN_LEFT);
		styleUnlocked.setVerticalAlignment(styleUnlocked.VERTICAL_CENTER);
		styleUnlocked.setWrapText(true);

		styleUnlocked.setLocked(false);
		return styleUnlocked;
	}

	// Style Unlocked cell Grey
	public static CellStyle setStyleGreyUnlocked(Workbook wb) {

		// The same settings as setstyleUnlocked, plus the grey LESS_DOTS fill of setStyleGrey.
		CellStyle styleUnlocked = wb.createCellStyle();
		styleUnlocked.setFillBackgroundColor(IndexedColors.GREY_25_PERCENT.getIndex());
		styleUnlocked.setFillPattern(CellStyle.LESS_DOTS);

		styleUnlocked.setBorderBottom(CellStyle.BORDER_THIN);
		styleUnlocked.setBottomBorderColor(IndexedColors.BLACK.getIndex());
		styleUnlocked.setBorderLeft(CellStyle.BORDER_THIN);
		styleUnlocked.setLeftBorderColor(IndexedColors.BLACK.getIndex());
		styleUnlocked.setBorderRight(CellStyle.BORDER_THIN);
		styleUnlocked.setRightBorderColor(IndexedColors.BLACK.getIndex());
		styleUnlocked.setBorderTop(CellStyle.BORDER_THIN);
		styleUnlocked.setTopBorderColor(IndexedColors.BLACK.getIndex());

		styleUnlocked.setAlignment(CellStyle.ALIGN_LEFT);
		styleUnlocked.setVerticalAlignment(styleUnlocked.VERTICAL_CENTER);
		styleUnlocked.setWrapText(true);

		styleUnlocked.setLocked(false);
		return styleUnlocked;
	}

	// Conditional formatting coverage
	private static void addConditionalFormatting(Sheet sheet,
			CellRangeAddress[] region) {
		// Both rules use the absolute reference $B$12, so every cell in the range compares with
		// the same threshold: at or above it gets a green fill, at or below it a red fill, each
		// with white italic text, since setFontStyle takes italic first and bold second. A depth
		// equal to the threshold meets both rules; rule1 comes first in the array and so has the
		// higher priority.
		SheetConditionalFormatting sheetCF = sheet
				.getSheetConditionalFormatting();

		ConditionalFormattingRule rule1 = sheetCF
				.createConditionalFormattingRule(
						ComparisonOperator.GE, "$B$12");
		PatternFormatting patternFmt1 = rule1.createPatternFormatting();
		patternFmt1.setFillBackgroundColor(IndexedColors.GREEN.index);

		FontFormatting fontFmt1 = rule1.createFontFormatting();
		fontFmt1.setFontStyle(true, false);
		fontFmt1.setFontColorIndex(IndexedColors.WHITE.index);

		ConditionalFormattingRule rule2 = sheetCF
				.createConditionalFormattingRule(
						ComparisonOperator.LE, "$B$12");
		PatternFormatting patternFmt2 = rule2.createPatternFormatting();
		patternFmt2.setFillBackgroundColor(IndexedColors.RED.index);

		FontFormatting fontFmt2 = rule2.createFontFormatting();
		fontFmt2.setFontStyle(true, false);
		fontFmt2.setFontColorIndex(IndexedColors.WHITE.index);

		ConditionalFormattingRule[] cfRules = { rule1, rule2 };

		sheetCF.addConditionalFormatting(region, cfRules);
	}

	// Conditional formatting quantité ADN
	private static void addConditionalFormattingQTE(Sheet sheet,
			CellRangeAddress[] region) {
		SheetConditionalFormatting sheetCF = sheet
				.getSheetConditionalFormatting();
	
		// A fixed limit of 20: 25 gives a green fill, 12 an orange fill, and both rules use bold
		// text. Exactly 20 meets both rules, and the green rule is listed first.
		ConditionalFormattingRule rule1 = sheetCF
				.createConditionalFormattingRule(
						ComparisonOperator.GE, "20");
		PatternFormatting patternFmt1 = rule1.createPatternFormatting();
		patternFmt1.setFillBackgroundColor(IndexedColors.GREEN.index);

		FontFormatting fontFmt1 = rule1.createFontFormatting();
		fontFmt1.setFontStyle(false, true);


		ConditionalFormattingRule rule2 = sheetCF
				.createConditionalFormattingRule(
						ComparisonOperator.LE, "20");
		PatternFormatting patternFmt2 = rule2.createPatternFormatting();
		patternFmt2.setFillBackgroundColor(IndexedColors.ORANGE.index);

		FontFormatting fontFmt2 = rule2.createFontFormatting();
		fontFmt2.setFontStyle(false, true);
		

		ConditionalFormattingRule[] cfRules = { rule1, rule2 };

		sheetCF.addConditionalFormatting(region, cfRules);
	}

	// Conditional formatting Qualité ADN
	private static void addConditionalFormattingQUAL(Sheet sheet,
			CellRangeAddress[] region) {
		SheetConditionalFormatting sheetCF = sheet
				.getSheetConditionalFormatting();
	
		// The direction is reversed from the quantity rules: 1.1 gives a green fill and 1.5 an
		// orange fill. The limit is written with a dot in the formula text.
		ConditionalFormattingRule rule1 = sheetCF
				.createConditionalFormattingRule(
						ComparisonOperator.LE, "1.2");
		PatternFormatting patternFmt1 = rule1.createPatternFormatting();
		patternFmt1.setFillBackgroundColor(IndexedColors.GREEN.index);

		FontFormatting fontFmt1 = rule1.createFontFormatting();
		fontFmt1.setFontStyle(false, true);

		ConditionalFormattingRule rule2 = sheetCF
				.createConditionalFormattingRule(
						ComparisonOperator.GE, "1.2");
		
		PatternFormatting patternFmt2 = rule2.createPatternFormatting();
		patternFmt2.setFillBackgroundColor(IndexedColors.ORANGE.index);

		FontFormatting fontFmt2 = rule2.createFontFormatting();
		fontFmt2.setFontStyle(false, true);
		

		ConditionalFormattingRule[] cfRules = { rule1, rule2 };

		sheetCF.addConditionalFormatting(region, cfRules);
	}

	//Transformation des string en Double ou integer
	public static void addValueWithCorrectType2(String value, Row row, int i) {
		
		// Comma or dot decimals become doubles, so "1,35" and "1.35" are stored as 1.35. Any other
		// value that passes isANumber goes to Long.parseLong, which throws NumberFormatException on
		// "12a".
		if (isANumber(value)) {
			
		   // "1,234" becomes the double 1.234, and "1.2.3" passes isANumber but makes
		   // Double.parseDouble throw NumberFormatException.
		   if (value.contains(",") || value.contains(".")){
			   row.createCell(i).setCellValue(Double.parseDouble(value.replace(',', '.')));
		   }else{
			   row.createCell(i).setCellValue(Long.parseLong(value));
		   }
		} else {
			row.createCell(i).setCellValue(value);
		}	
	}

	//Vérifie si la chaîne commence par un chiffre (les '-' sont ignorés, '/' exclu)
	public static boolean isANumber(String s) {
		// Only the first character that is not '-' decides: a digit gives true, anything else
		// false. A '/' anywhere makes every pass skip its check, so the loop ends and returns
		// false, as it does for "" and "---". Examples: "-12" gives true, "a1" false, "12/3"
		// false, and a null argument throws at s.length().
		for (int i = 0; i < s.length(); i++) {
			  if ((s.charAt(i) != '-') && (!s.contains("/"))) {
			   if (!Character.isDigit(s.charAt(i))) {
				   return false;
				   
			   }else{
				   return true;
			   }
			  }
			 }
		return false;
	}
}
