/*
 * Holds an ordered list of slides and writes them out as XML files. Each slide's item is turned
 * into a NoteData tree and saved to a given path. Board.xml records the slide ids in list order,
 * and Reference.xml is saved through the relationship registry. The helpers come from getInstance
 * calls or are created fresh per board.
 */
package com.syviza.easinoteio;

import android.util.Log;

import com.syviza.easinoteio.item.NoteData;
import com.syviza.easinoteio.item.NoteItem;
import com.syviza.easinoteio.registry.BoardXml;
import com.syviza.easinoteio.registry.ImageExtensions;
import com.syviza.easinoteio.registry.Platform2;
import com.syviza.easinoteio.registry.RelationshipRegistry;
import com.syviza.easinoteio.registry.ResourceRegistry;
import com.syviza.easinoteio.parser.DocumentProvider;
import com.syviza.easinoteio.parser.XmlDocumentBuilder;
import com.syviza.easinoteio.util.FileConstants;
import com.syviza.easinoteio.model.Slide2;

import java.io.File;
import java.util.ArrayList;

public class NoteBoard {
	
	/**
	 * The lock is static, so all NoteBoard instances share it when rebuilding the board
	 * serializer's slide list.
	 */
	private static final Object lock = new Object();
	
	private ArrayList<Slide2> slides;
	
	// xml serializers
	private BoardXml boardSerializer;
	private RelationshipRegistry referenceSerializer;
	private ImageExtensions imageExtensions;
	private ResourceRegistry resourceRegistry;
	private XmlDocumentBuilder documentBuilder;
	private FileConstants fileConstants;
	private Platform2 platform;
	
	public NoteBoard() {
		this.slides = new ArrayList<Slide2>();
		this.boardSerializer = BoardXml.getInstance();
		this.referenceSerializer = RelationshipRegistry.getInstance();
		this.imageExtensions = ImageExtensions.getInstance();
		this.resourceRegistry = ResourceRegistry.getInstance();
		this.documentBuilder = new XmlDocumentBuilder();
		this.fileConstants = new FileConstants();
		this.platform = Platform2.getInstance();
	}
	
	public ArrayList<Slide2> getSlides() {
		return this.slides;
	}
	
	/**
	 * 将Reference.xml保存到指定目录
	 * @param path 保存目录
	 * @return 是否保存成功
	 */
	public boolean saveReference(String path) {
		boolean ret = false;
		// The path is treated as a directory: "/data/x" becomes "/data/x/Reference.xml".
		path = path + File.separator + "Reference.xml";
		ret = referenceSerializer.save(path);
		return ret;
	}
	
	/**
	 * An out-of-range index, including a negative one, appends the slide to the end instead of
	 * throwing.
	 */
	public void insertSlide(int index, Slide2 slide) {
		if (index >= 0 && index < slides.size()) {
			slides.add(index, slide);
		} else {
			slides.add(slide);
		}
	}
	
	/**
	 * An index outside the list is ignored, so nothing is removed.
	 */
	public void removeSlide(int index) {
		if (index >= 0 && index < slides.size()) {
			slides.remove(index);
		}
	}
	
	private void serializeSlide(int index, DocumentProvider provider, String path) {
		if (index >= 0 && index < slides.size()) {
			Slide2 slide = slides.get(index);
			NoteItem item = slide.getItem();
			// A slide with no item, or an item whose toData returned null, is skipped without
			// writing a file.
			if (item == null) {
				return;
			}
			NoteData element = item.toData();
			if (element == null) {
				return;
			}
			element.save(path);
		}
	}
	/**
	 * An OutOfMemoryError while converting or writing is caught and logged at debug level, so the
	 * caller gets no sign that nothing was written.
	 */
	public void serializeSlideToXmlFile(int index, String path) {
		try {
			serializeSlide(index, documentBuilder, path);
		} catch(OutOfMemoryError e) {
			Log.d("NoteBoard", "serializeSlideToXmlFile handsome man your crash");
		}
	}
	
	public boolean saveBoard(String path) {
		// The clear and the refill happen under the lock so another save cannot mix its ids into
		// this list. The slides are added in list order.
		synchronized (lock) {
			boardSerializer.clear();
			for (Slide2 slide : slides) {
				boardSerializer.addSlide(slide.slideId);
			}
		}
		boolean ret = false;
		path = path + File.separator + "Board.xml";
		// The save runs after the lock is released, and the result is the serializer's success
		// flag.
		ret = boardSerializer.save(path);
		return ret;
	}
}
