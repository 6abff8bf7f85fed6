/*
 * Exercises the selector operators: key, string, attribute, schema, index, range, descendant,
 * filter and date-field selection over objects, arrays, strings and temporal values. Small
 * builders make values by hand, each at a fixed source location, so tests can tell whether a
 * result or error carries the selector's location or the source value's. Some tests call an
 * operator's evaluate directly. Others wrap values in Leaf nodes and run a BinaryOpNode or
 * UnaryOpNode with a list of candidate operators, so the node must pick the operator that fits the
 * operand types. Where XML is read, the same checks run in both optimizeFor modes.
 */
package com.garletia.weave.engine.ast.selectors

import com.garletia.weave.engine.{EvaluationContext, Leaf}
import com.garletia.weave.engine.ast.{BinaryOpNode, BinaryOperator, UnaryOpNode, UnaryOperator, ValueNode}
import com.garletia.weave.engine.location.{SourcePosition, WeaveLocation}
import com.garletia.weave.model.capabilities.{KeyCapable, LocationCapable, UnknownLocationCapable}
import com.garletia.weave.model.structure._
import com.garletia.weave.model.structure.schema.Schema
import com.garletia.weave.model.values._
import com.garletia.weave.reader.xml.XmlReader
import org.junit.Assert._
import org.junit.Test
import org.threeten.bp._
import org.threeten.bp.temporal.UnsupportedTemporalTypeException
import spire.math.Number

class SelectorsTest {

  /**
   * Evaluation needs this context implicitly; every helper and selector call below shares it.
   */
  implicit val ctx: EvaluationContext = new EvaluationContext()

  /**
   * Start and end both sit at the given index, on line one, with the column one past the index.
   * Tests read startPosition.index back to tell which location an error or result carries.
   */
  private def at(column: Int) = new LocationCapable {
    private val position = SourcePosition(column, 1, column + 1, () => "payload.a")
    override def location() = new WeaveLocation(position, position)
  }

  /**
   * The selector's location, at index 7, so anything placed at the selector reads back as 7.
   */
  private val here = at(7)
  /**
   * Every hand-built array and object sits at index 0, so errors raised at the source value read
   * back as 0.
   */
  private val source = at(0)

  private def num(i: Int) = NumberValue(Number(i))

  private def str(s: String) = StringValue(s)

  private def name(n: String) = NameValue(QualifiedName(n, None))

  private def arr(values: Value[_]*) = ArrayValue(values, source)

  private def obj(pairs: Value[KeyValuePair]*) = ObjectValue(pairs, source)

  /**
   * Attribute pairs go on the key. With none given, the key gets None rather than an empty
   * attribute list; an empty list is a separate case, checked in
   * attributesAllByNameSingleAndMulti.
   */
  private def kv(k: String, v: Value[_], attrs: (String, String)*) = {
    val attributes = if (attrs.isEmpty) None
    else Some(AttributesValue(attrs.map { case (n, s) => NameValuePairValue(NameValuePair(name(n), str(s))) }))
    KeyValuePairValue(KeyValuePair(KeyValue(QualifiedName(k, None), attributes), v))
  }

  /**
   * The predicate sees each item and its index. The index argument is evaluated to a Number and
   * narrowed to Int first, and the predicate's result is wrapped as a BooleanValue.
   */
  private def fn(keep: (Value[_], Int) => Boolean) = new FunctionValue {
    override def parameters = Seq(FunctionParameter("item"), FunctionParameter("index"))

    override def call(args: Value[_]*)(implicit ctx: EvaluationContext) = BooleanValue(keep(args(0), args(1).evaluate[Number].toInt))

    override def location() = UnknownLocationCapable.location()
  }

  /** A value's content as plain Scala: numbers as Int, arrays as lists, objects as lists of pairs. */
  private def plain(v: Value[_]): Any = v.evaluate(ctx) match {
    case n: Number => n.toInt
    case a: ArraySeq => a.map(plain).toList
    // Objects become ordered lists of name-to-content pairs rather than maps, so repeated keys and
    // their order stay visible to the assertions.
    case o: ObjectSeq => o.map(_.evaluate(ctx)).map(p => p.key.evaluate(ctx).name -> plain(p.value)).toList
    // Strings, booleans and any other content are returned as evaluated.
    case x => x
  }

  /**
   * Returns the thrown exception so its location and message can be checked; assertThrows fails
   * the test if nothing, or another kind, is thrown.
   */
  private def fails[E <: Throwable](kind: Class[E], body: => Any): E = assertThrows(kind, () => body)

  @Test
  def selectingFromXmlInBothModes(): Unit = {
    val xml = "<r><item id='1'>a</item><item id='2'>b</item></r>"
    // Each mode gets its own reader, and both must give equal selection results.
    for (mode <- Seq("tree", "memory")) {
      val reader = XmlReader(xml)
      reader.settings.set("optimizeFor", mode)
      val r = ObjectNameValueSelectorOperator.evaluate(reader.root("in").asInstanceOf[Value[ObjectSeq]], name("r"), here)
      val item = ObjectNameValueSelectorOperator.evaluate(r.asInstanceOf[Value[ObjectSeq]], name("item"), here)
      // Single selection gives the first item's text, and that item's attributes still come with
      // it: id 1, not the second item's 2.
      assertEquals(mode, ("a", List("id" -> "1")), (plain(item), plain(AllAttributesSelectorOperator.evaluate(item, here))))
      // Multi-value selection collects both items' text in document order.
      assertEquals(mode, List("a", "b"), plain(KeyMultiValueSelectorOperator.evaluate(r.asInstanceOf[Value[ObjectSeq]], name("item"), here)))
    }
  }

  @Test
  def selectorsRunThroughTheirOperatorNodes(): Unit = {
    // Every single-value dot operator. The node must choose the one matching the left operand's
    // type: object, array, one of the date and time kinds, or period.
    val dot = Seq[BinaryOperator](ObjectNameValueSelectorOperator, ArrayNameValueSelectorOperator, ObjectStringValueSelectorOperator,
      ArrayStringValueSelectorOperator, DateTimeValueSelectorOperator, LocalDateTimeValueSelectorOperator, LocalDateValueSelectorOperator,
      LocalTimeValueSelectorOperator, TimeValueSelectorOperator, PeriodValueSelectorOperator)
    // Goes through an operator node, so operator dispatch is under test, then flattens the result
    // with plain.
    def bin(ops: Seq[BinaryOperator], l: Value[_], r: Value[_]) = plain(BinaryOpNode("selector", Leaf(l), Leaf(r), ops).execute)
    def un(op: UnaryOperator, v: Value[_]) = plain(UnaryOpNode("selector", Leaf(v), Seq(op)).execute)
    // Key a appears twice, and only the first occurrence has an attribute; this shows which
    // occurrence each selector returns.
    val doc = obj(kv("a", num(1), "id" -> "x"), kv("b", str("two")), kv("a", num(3)))
    // Kept as a Value, not flattened, so the attribute selectors below can still read the key's
    // attributes from it.
    val a = BinaryOpNode(".", Leaf(doc), Leaf(name("a")), dot).execute
    assertEquals(1, plain(a))
    assertEquals(List("id" -> "x"), un(AllAttributesSelectorOperator, a))
    assertEquals("two", bin(dot, doc, str("b")))
    // With an array on the left, selection runs over each object element and skips the number 0,
    // giving 1 and 3.
    assertEquals(List(1, 3), bin(dot, arr(obj(kv("a", num(1))), num(0), obj(kv("a", num(3)))), name("a")))
    // Multi-value selection on an object returns both values of the repeated key.
    assertEquals(List(1, 3), bin(Seq(KeyMultiValueSelectorOperator, ArrayMultiValueSelectorOperator), doc, name("a")))
    assertEquals("x", bin(Seq(ArrayAttributeValueSelectorOperator, ObjectAttributeValueSelectorOperator), a, name("id")))
    assertEquals(List("x"), bin(Seq(ArrayAttributeMultiValueSelectorOperator, ObjectAttributeMultiValueSelectorOperator), a, name("id")))
    // A number carrying a schema with only format set, for the schema selectors.
    val formatted = NumberValue(Number(5), source, Some(SchemaValue(Schema(format = Some("#.0")))))
    assertEquals(List("format" -> "#.0"), un(AllSchemaSelectorOperator, formatted))
    assertEquals("#.0", bin(Seq(SchemaValueSelectorOperator), formatted, name("format")))
    val index = Seq(ArrayIndexSelectorOperator, StringIndexSelectorOperator)
    // Index -1 counts from the end, giving the last element, 3.
    assertEquals(3, bin(index, arr(num(1), num(2), num(3)), num(-1)))
    assertEquals("c", bin(index, str("abc"), num(2)))
    val range = Seq(ArrayRangeSelectorOperator, StringRangeSelectorOperator)
    // A descending range 2 to 1 returns elements in reverse: 3, then 2.
    assertEquals(List(3, 2), bin(range, arr(num(1), num(2), num(3)), RangeValue(2 to 1)))
    assertEquals("bc", bin(range, str("abc"), RangeValue(1 to 2)))
    // Each value comes before its own contents: the object, then its array, then the 2 inside it.
    assertEquals(List(List("a" -> List(2)), List(2), 2), un(DescendantsSelectorOperator, arr(obj(kv("a", arr(num(2)))))))
    assertEquals(List(2), bin(Seq(FilterSelectorOperator), arr(num(1), num(2)), fn((v, _) => plain(v) == 2)))
    // Date-time and period values dispatch through the same dot operator list as objects.
    assertEquals(2024, bin(dot, DateTimeValue(ZonedDateTime.of(2024, 8, 15, 10, 0, 0, 0, ZoneOffset.UTC)), name("year")))
    assertEquals(2, bin(dot, PeriodValue(Period.of(1, 2, 3)), name("months")))
  }

  @Test
  def nameAndStringKeysOnObjectsAndArrays(): Unit = {
    val doc = obj(kv("a", num(1), "id" -> "x"), kv("a", num(2)))
    // A string key selects like a name; the result is the first pair's value, 1.
    val hit = ObjectStringValueSelectorOperator.evaluate(doc, str("a"), here)
    // The first match wins; it keeps its key and the key's attributes, and stands at the selector.
    assertEquals(1, plain(hit))
    assertEquals("a", hit.asInstanceOf[KeyCapable].key().evaluate.name)
    assertEquals(List("id" -> "x"), plain(AttributeHelper.attributesAsObject(hit).get))
    assertEquals(7, hit.location().asInstanceOf[WeaveLocation].startPosition.index)
    // A miss fails at the object's location.
    val miss = fails(classOf[KeyNotFoundException], ObjectNameValueSelectorOperator.evaluate(doc, name("z"), here))
    assertEquals(0, miss.location.asInstanceOf[WeaveLocation].startPosition.index)
    // The message names the missing key.
    assertTrue(miss.getMessage.contains("z"))
    // Over an array: non-objects and objects without the key are skipped, hits keep their keys' attributes.
    val items = arr(obj(kv("a", num(1), "id" -> "x")), str("s"), obj(kv("b", num(2))), obj(kv("a", num(3))))
    val found = ArrayStringValueSelectorOperator.evaluate(items, str("a"), here)
    assertEquals(List(1, 3), plain(found))
    // Only the first hit had attributes, so the second maps to None.
    assertEquals(List(Some(List("id" -> "x")), None), found.evaluate[ArraySeq].map(v => AttributeHelper.attributesAsObject(v).map(plain)).toList)
    // No element has key z, so array selection fails instead of returning an empty array.
    fails(classOf[KeyNotFoundException], ArrayNameValueSelectorOperator.evaluate(items, name("z"), here))
    // An array with no objects at all fails the same way.
    fails(classOf[KeyNotFoundException], ArrayNameValueSelectorOperator.evaluate(arr(num(1)), name("a"), here))
  }

  @Test
  def multiValueSelectionKeepsRepeatedKeys(): Unit = {
    val doc = obj(kv("a", num(1), "id" -> "x"), kv("b", num(0)), kv("a", num(2)))
    // The result is an array of both a values, skipping b. It still acts as keyed: it reports key
    // a and the first occurrence's attributes.
    val all = KeyMultiValueSelectorOperator.evaluate(doc, name("a"), here)
    assertEquals(List(1, 2), plain(all))
    assertEquals("a", all.asInstanceOf[KeyCapable].key().evaluate.name)
    assertEquals(List("id" -> "x"), plain(AttributeHelper.attributesAsObject(all).get))
    val missKey = fails(classOf[KeyNotFoundException], KeyMultiValueSelectorOperator.evaluate(doc, name("z"), here))
    // A single-value miss reports the object's location, 0, but this multi-value miss reports the
    // selector's, 7.
    assertEquals(7, missKey.location.asInstanceOf[WeaveLocation].startPosition.index)
    // Over an array the values of every object with the key are flattened in order.
    val items = arr(obj(kv("a", num(1)), kv("a", num(2))), num(9), obj(kv("b", num(0))), obj(kv("a", num(3))))
    assertEquals(List(1, 2, 3), plain(ArrayMultiValueSelectorOperator.evaluate(items, name("a"), here)))
    // No element has key z, so this fails rather than returning an empty array.
    fails(classOf[KeyNotFoundException], ArrayMultiValueSelectorOperator.evaluate(items, name("z"), here))
  }

  @Test
  def attributesAllByNameSingleAndMulti(): Unit = {
    // Attribute id appears twice on key a, followed by n; key b has no attributes.
    val doc = obj(kv("a", num(1), "id" -> "x", "id" -> "y", "n" -> "m"), kv("b", num(2)))
    val a = ObjectNameValueSelectorOperator.evaluate(doc, name("a"), here)
    val b = ObjectNameValueSelectorOperator.evaluate(doc, name("b"), here)
    // Selecting all attributes keeps their order and the duplicate id.
    assertEquals(List("id" -> "x", "id" -> "y", "n" -> "m"), plain(AllAttributesSelectorOperator.evaluate(a, here)))
    // Single selection takes the first id, x.
    assertEquals("x", plain(ObjectAttributeValueSelectorOperator.evaluate(a, name("id"), here)))
    assertEquals(List("x", "y"), plain(ObjectAttributeMultiValueSelectorOperator.evaluate(a, name("id"), here)))
    // Only `@` fails for want of attributes; a named attribute is missing like any key.
    val none = fails(classOf[NoAttributesDefinedException], AllAttributesSelectorOperator.evaluate(b, here))
    // The missing-attributes error is placed at the selector, index 7.
    assertEquals(7, none.location.asInstanceOf[WeaveLocation].startPosition.index)
    // A plain number has no key, so it fails the same way.
    fails(classOf[NoAttributesDefinedException], AllAttributesSelectorOperator.evaluate(num(1), here))
    fails(classOf[KeyNotFoundException], ObjectAttributeValueSelectorOperator.evaluate(b, name("id"), here))
    fails(classOf[KeyNotFoundException], ObjectAttributeMultiValueSelectorOperator.evaluate(a, name("z"), here))
    // Over arrays, elements without attributes, or with empty ones, are dropped.
    val empty = ObjectNameValueSelectorOperator.evaluate(obj(KeyValuePairValue(KeyValuePair(KeyValue(QualifiedName("e", None), Some(AttributesValue(Nil))), num(0)))), name("e"), here)
    // Only a contributes: b has no attributes, empty has an empty list, and 4 is not keyed.
    val items = arr(a, b, empty, num(4))
    // The result holds one list per contributing element, so a's three attributes form a single
    // inner list.
    assertEquals(List(List("id" -> "x", "id" -> "y", "n" -> "m")), plain(ArrayAllAttributesSelectorOperator.evaluate(items, here)))
    assertEquals(List("x"), plain(ArrayAttributeValueSelectorOperator.evaluate(items, name("id"), here)))
    // Multi-value selection over the array keeps both ids from a.
    assertEquals(List("x", "y"), plain(ArrayAttributeMultiValueSelectorOperator.evaluate(items, name("id"), here)))
    // No element has an attribute z, so this fails rather than returning an empty array.
    fails(classOf[KeyNotFoundException], ArrayAttributeValueSelectorOperator.evaluate(items, name("z"), here))
  }

  @Test
  def schemaAllAndByName(): Unit = {
    val formatted = NumberValue(Number(5), source, Some(SchemaValue(Schema(format = Some("#.0"), unit = Some("seconds")))))
    // Only the fields that are set appear, format then unit.
    assertEquals(List("format" -> "#.0", "unit" -> "seconds"), plain(AllSchemaSelectorOperator.evaluate(formatted, here)))
    assertEquals("seconds", plain(SchemaValueSelectorOperator.evaluate(formatted, name("unit"), here)))
    // An unset schema field is treated as a missing key.
    fails(classOf[KeyNotFoundException], SchemaValueSelectorOperator.evaluate(formatted, name("locale"), here))
    // Without a schema: an empty object for all, null by name.
    assertEquals(Nil, plain(AllSchemaSelectorOperator.evaluate(num(5), here)))
    // assertSame: the shared NullValue instance itself is returned.
    assertSame(NullValue, SchemaValueSelectorOperator.evaluate(num(5), name("unit"), here))
  }

  @Test
  def indexesCountFromEitherEnd(): Unit = {
    val items = arr(num(10), num(20), num(30))
    // For size 3, index 0 is the first element, -1 the last, and -3 the first again.
    assertEquals(List(10, 30, 10), List(0, -1, -3).map(i => plain(ArrayIndexSelectorOperator.evaluate(items, num(i), here))))
    assertEquals(List("a", "c", "a"), List(0, -1, -3).map(i => plain(StringIndexSelectorOperator.evaluate(str("abc"), num(i), here))))
    // 3 is one past the last index and -4 is one before -3, so both fail.
    for (i <- List(3, -4)) {
      val e = fails(classOf[IndexOutOfBoundsException], ArrayIndexSelectorOperator.evaluate(items, num(i), here))
      // The message reports the index as passed, not as normalized.
      assertEquals(s"Index $i is out of range", e.getMessage)
      // Out-of-range errors are placed at the selector, index 7.
      assertEquals(7, e.location.asInstanceOf[WeaveLocation].startPosition.index)
      fails(classOf[IndexOutOfBoundsException], StringIndexSelectorOperator.evaluate(str("abc"), num(i), here))
    }
  }

  @Test
  def rangesForwardsReversedAndOutOfRange(): Unit = {
    // Five elements, 0 to 4, and "hello" also has five characters, so the array and string cases
    // share the same index arithmetic.
    val items = arr((0 to 4).map(num): _*)
    def array(r: Range) = plain(ArrayRangeSelectorOperator.evaluate(items, RangeValue(r), here))
    def string(r: Range) = plain(StringRangeSelectorOperator.evaluate(str("hello"), RangeValue(r), here))
    // 3 to 1 reverses, -2 to -1 picks the last two, -1 to -2 reverses those, and 0 to -1 spans the
    // whole sequence.
    assertEquals(List(List(1, 2, 3), List(3, 2, 1), List(3, 4), List(4, 3), List(0, 1, 2, 3, 4)), List(1 to 3, 3 to 1, -2 to -1, -1 to -2, 0 to -1).map(array))
    assertEquals(List("ell", "lle", "lo", "ol", "hello"), List(1 to 3, 3 to 1, -2 to -1, -1 to -2, 0 to -1).map(string))
    // Either end past the last index, or before the first, fails whichever way the range runs.
    for (r <- List(0 to 5, 5 to 0, -6 to 0, 0 to -6)) {
      fails(classOf[IndexOutOfBoundsException], array(r))
      fails(classOf[IndexOutOfBoundsException], string(r))
    }
  }

  @Test
  def descendantsAndFilter(): Unit = {
    val tree = arr(obj(kv("a", num(1)), kv("b", arr(num(2), obj(kv("c", num(3)))))))
    // The order is depth-first, each value before its contents. The outer array itself is not
    // included, only its elements and what lies inside them.
    assertEquals(List(List("a" -> 1, "b" -> List(2, List("c" -> 3))), 1, List(2, List("c" -> 3)), 2, List("c" -> 3), 3),
      plain(DescendantsSelectorOperator.evaluate(tree, here)))
    val items = arr(num(1), num(2), num(3), num(4))
    // The predicate gets each item, and the evenness check keeps 2 and 4.
    assertEquals(List(2, 4), plain(FilterSelectorOperator.evaluate(items, fn((v, _) => plain(v).asInstanceOf[Int] % 2 == 0), here)))
    // The second argument is the zero-based index, so index >= 2 keeps 3 and 4.
    assertEquals(List(3, 4), plain(FilterSelectorOperator.evaluate(items, fn((_, i) => i >= 2), here)))
    // An empty selection fails, also from an empty array.
    val e = fails(classOf[EmptyFilterSelectorException], FilterSelectorOperator.evaluate(items, fn((_, _) => false), here))
    // The empty-filter error is placed at the selector, index 7.
    assertEquals(7, e.location.asInstanceOf[WeaveLocation].startPosition.index)
    fails(classOf[EmptyFilterSelectorException], FilterSelectorOperator.evaluate(arr(), fn((_, _) => true), here))
    // A function selected from an object is coerced to one that can be called.
    val selected = ObjectNameValueSelectorOperator.evaluate(obj(kv("f", fn((_, i) => i == 0))), name("f"), here)
    // A node built without an operator list. The selected function is used as the predicate, keeps
    // only index 0, and gives 1.
    assertEquals(List(1), plain(BinaryOpNode("filter", Leaf(items), Leaf(selected)).execute))
  }

  @Test
  def dateAndTimeFieldsAndPeriodUnits(): Unit = {
    // The offset is one hour and the nano part a quarter second, so offsetSeconds should read 3600
    // and milliseconds 250.
    val when = ZonedDateTime.of(2024, 8, 15, 10, 15, 30, 250000000, ZoneOffset.ofHours(1))
    val fields = List("year", "month", "day", "hour", "minutes", "seconds", "milliseconds", "quarter", "dayOfWeek", "dayOfYear", "offsetSeconds")
    // Each field comes back as one number. Milliseconds is the nano part divided down, 250000000 /
    // 1000000 = 250, and offsetSeconds comes from the +01:00 offset, 3600.
    assertEquals(List(2024, 8, 15, 10, 15, 30, 250, 3, 4, 228, 3600), fields.map(f => plain(DateTimeValueSelectorOperator.evaluate(DateTimeValue(when), name(f), here))))
    assertEquals(2024, plain(LocalDateTimeValueSelectorOperator.evaluate(LocalDateTimeValue(when.toLocalDateTime), name("year"), here)))
    assertEquals(3, plain(LocalDateValueSelectorOperator.evaluate(LocalDateValue(when.toLocalDate), name("quarter"), here)))
    assertEquals(15, plain(LocalTimeValueSelectorOperator.evaluate(LocalTimeValue(when.toLocalTime), name("minutes"), here)))
    assertEquals(3600, plain(TimeValueSelectorOperator.evaluate(TimeValue(when.toOffsetDateTime.toOffsetTime), name("offsetSeconds"), here)))
    // Field names are case-sensitive: Year is not a field, and the error is placed at the
    // selector.
    val unknown = fails(classOf[KeyNotFoundException], DateTimeValueSelectorOperator.evaluate(DateTimeValue(when), name("Year"), here))
    assertEquals(7, unknown.location.asInstanceOf[WeaveLocation].startPosition.index)
    // A field the value lacks is rejected by the value itself.
    fails(classOf[UnsupportedTemporalTypeException], LocalDateValueSelectorOperator.evaluate(LocalDateValue(when.toLocalDate), name("hour"), here))
    // Period units give one component each, not a converted total.
    val period = PeriodValue(Period.of(1, 14, 3))
    // Period units are read as stored, so 14 months stays 14.
    assertEquals(List(1, 14, 3), List("years", "months", "days").map(u => plain(PeriodValueSelectorOperator.evaluate(period, name(u), here))))
    // A period built from a Duration exposes seconds, here 90.
    assertEquals(90, plain(PeriodValueSelectorOperator.evaluate(PeriodValue(Duration.ofSeconds(90)), name("seconds"), here)))
    // The singular month is not a known unit name, so key lookup fails.
    fails(classOf[KeyNotFoundException], PeriodValueSelectorOperator.evaluate(period, name("month"), here))
    // Name lookup accepts hours, but a Period cannot supply it, so the temporal library rejects
    // it.
    fails(classOf[UnsupportedTemporalTypeException], PeriodValueSelectorOperator.evaluate(period, name("hours"), here))
  }

  @Test
  def descendantsBeginWithTheElementsThemselves(): Unit = {
    def descendants(v: Value[_]) = UnaryOpNode("..", Leaf(v), Seq(DescendantsSelectorOperator)).execute
    val selected = descendants(obj(kv("a", num(1)), kv("b", obj(kv("c", num(2))))))
    // For an object, the descendants are its values and their contents, not the pairs: 1, the
    // inner object, then 2.
    assertEquals(List(1, List("c" -> 2), 2), plain(selected))
    // The descendants array can be selected from like any array; only the inner object has c.
    assertEquals(List(2), plain(ArrayNameValueSelectorOperator.evaluate(selected.asInstanceOf[Value[ArraySeq]], name("c"), here)))
    for (mode <- Seq("tree", "memory")) {
      val reader = XmlReader("<order><item>x</item><item>y</item></order>")
      reader.settings.set("optimizeFor", mode)
      // The descendants of the read root include the order element's content, from which every
      // item is collected.
      val items = ArrayMultiValueSelectorOperator.evaluate(descendants(reader.root("in")).asInstanceOf[Value[ArraySeq]], name("item"), here)
      assertEquals(mode, List("x", "y"), plain(items))
    }
  }

  @Test
  def multiValueSelectionKeepsTheKeysAttributes(): Unit = {
    for (mode <- Seq("tree", "memory")) {
      val reader = XmlReader("<order><item sku='A'>x</item><item sku='B'>y</item></order>")
      reader.settings.set("optimizeFor", mode)
      val order = ObjectNameValueSelectorOperator.evaluate(reader.root("in").asInstanceOf[Value[ObjectSeq]], name("order"), here)
      // Multi-value selection from the order object; each element must still carry its item's sku
      // attribute.
      val items = KeyMultiValueSelectorOperator.evaluate(order.asInstanceOf[Value[ObjectSeq]], name("item"), here).asInstanceOf[Value[ArraySeq]]
      assertEquals(mode, List("A", "B"), plain(ArrayAttributeValueSelectorOperator.evaluate(items, name("sku"), here)))
      assertEquals(mode, List(List("sku" -> "A"), List("sku" -> "B")), plain(ArrayAllAttributesSelectorOperator.evaluate(items, here)))
      // The same selection through an array holding the order must also keep each item's
      // attributes.
      val fromArray = ArrayMultiValueSelectorOperator.evaluate(arr(order), name("item"), here).asInstanceOf[Value[ArraySeq]]
      assertEquals(mode, List("A", "B"), plain(ArrayAttributeValueSelectorOperator.evaluate(fromArray, name("sku"), here)))
    }
  }
}
