/*
 * Tests that NoteBoard writes slide, board and reference XML into a temporary folder, and that
 * NoteData writes indented XML and escapes its text. The first test inserts a Page holding one
 * green pencil stroke as slide 0, saves the three files and checks their text. The second builds a
 * NoteData tree with the local `note` helper and compares the exact text written after the XML
 * declaration.
 */
package com.syviza.easinoteio

import com.syviza.easinoteio.item.NoteData
import com.syviza.libeasinote.element.PencilStroke
import com.syviza.libeasinote.model.Page
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import javax.xml.parsers.DocumentBuilderFactory

@RunWith(RobolectricTestRunner::class)
class NoteBoardTest {
    @get:Rule val tmp = TemporaryFolder()

    @Test fun savesSlideBoardAndReferenceXml() {
        val page = Page(null, null)
        // 0xff00ff00 is a Long literal beyond Int range; toInt keeps the same ARGB bits, opaque
        // green, which the slide must write as "#FF00FF00".
        page.addItem(PencilStroke(0xff00ff00.toInt(), 3f).apply {
            // The points go (10,20), (30,40), (50,60), so "10.0" and "60.0" show the first x and
            // last y were written.
            startStroke(10f, 20f, 1f)
            addPoint(30f, 40f, 1f)
            extendTo(50f, 60f, 1f)
        })
        val board = NoteBoard()
        board.insertSlide(0, page.pageData)
        val dir = tmp.root.path
        board.serializeSlideToXmlFile(0, "$dir/Slides/Slide_0.xml")
        assertTrue(board.saveReference(dir))
        assertTrue(board.saveBoard(dir))

        val slide = File(dir, "Slides/Slide_0.xml").readText()
        assertTrue(slide, slide.contains("<Ink>") && slide.contains("#FF00FF00"))
        assertTrue(slide, slide.contains("10.0") && slide.contains("60.0"))
        // Board.xml must name the inserted slide's id.
        assertTrue(File(dir, "Board.xml").readText().contains(page.pageData.slideId))
        assertTrue(File(dir, "Reference.xml").exists())
    }

    @Test fun aNoteWithTextAndChildrenEndsAfterItsChildren() {
        fun note(name: String, value: String?, vararg children: NoteData) =
            NoteData().apply { this.name = name; this.value = value; this.children.addAll(children) }
        val file = File(tmp.root, "Note.xml")
        // The expected text shows three layouts. Title has both a value and a child, so its value
        // stays on the opening line and its closing tag gets its own line. Empty has neither, yet
        // its closing tag still goes on its own line. Id is a plain leaf written on one line.
        note("Slide", null, note("Title", "Plan", note("Run", "a")), note("Empty", null), note("Id", "7")).save(file.path)

        assertEquals("\n<Slide>\n    <Title>Plan\n        <Run>a</Run>\n    </Title>\n    <Empty>\n    </Empty>\n    <Id>7</Id>\n</Slide>",
            file.readText().substringAfter("?>"))

        // This overwrites the same file; the ampersand and angle brackets must be escaped so a
        // standard parser reads the text back unchanged.
        note("Title", "Q&A <notes>").save(file.path)
        assertEquals("Q&A <notes>", DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).documentElement.textContent)
    }
}
