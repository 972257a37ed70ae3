/*
 * Holds one logical switch of a model as JavaFX properties so a view can bind to each field.
 * loadData fills those properties from a JSON object, and getExpression renders them back as a
 * readable condition string. loadData must run before getExpression on an enabled entry, because
 * the expression reads both Switch objects that loadData creates. The Model is only passed on to
 * those Switch constructors.
 */
package org.wellelia.jetimodeler.model;

import com.google.gson.JsonObject;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

public class LogSwitch
{

  /**
   * Passed to each Switch built in loadData and not read anywhere else here.
   */
  private Model model;

  private final IntegerProperty index = new SimpleIntegerProperty();

  public int getValue1()
  {
    return value1.get();
  }

  public void setValue1(int value)
  {
    value1.set(value);
  }

  public IntegerProperty value1Property()
  {
    return value1;
  }

  public int getValue2()
  {
    return value2.get();
  }

  public void setValue2(int value)
  {
    value2.set(value);
  }

  public IntegerProperty value2Property()
  {
    return value2;
  }

  public int getCond2()
  {
    return cond2.get();
  }

  public void setCond2(int value)
  {
    this.cond2.set(value);
  }

  public IntegerProperty cond2Property()
  {
    return cond2;
  }

  public int getCond1()
  {
    return cond1.get();
  }

  public void setCond1(int value)
  {
    this.cond1.set(value);
  }

  public IntegerProperty cond1Property()
  {
    return cond1;
  }

  public int getLogType()
  {
    return logType.get();
  }

  public void setLogType(int value)
  {
    // Accepts 0 to 3 inclusive, which are the cases getExpression renders: 1 is AND, 2 is OR, 3 is
    // MULTI, and 0 puts no operator between the operands.
    if (value < 0 || value > 3)
      throw new IllegalArgumentException("Log Type ist between 0 and 2");

    this.logType.set(value);
  }

  public IntegerProperty logTypeProperty()
  {
    return logType;
  }

  public Switch getSwitch2()
  {
    return switch2.get();
  }

  public void setSwitch2(Switch value)
  {
    switch2.set(value);
  }

  public ObjectProperty switch2Property()
  {
    return switch2;
  }

  public Switch getSwitch1()
  {
    return switch1.get();
  }

  public void setSwitch1(Switch value)
  {
    switch1.set(value);
  }

  public ObjectProperty switch1Property()
  {
    return switch1;
  }

  public String getLabel()
  {
    return label.get();
  }

  public void setLabel(String value)
  {
    label.set(value);
  }

  public StringProperty labelProperty()
  {
    return label;
  }

  public boolean isEnabled()
  {
    return enabled.get();
  }

  public void setEnabled(boolean value)
  {
    enabled.set(value);
  }

  public BooleanProperty enabledProperty()
  {
    return enabled;
  }

  public int getIndex()
  {
    return index.get();
  }

  public void setIndex(int value)
  {
    this.index.set(value);
  }

  public IntegerProperty indexProperty()
  {
    return index;
  }

  private final BooleanProperty enabled = new SimpleBooleanProperty();

  private final StringProperty label = new SimpleStringProperty();

  private final ObjectProperty<Switch> switch1 = new SimpleObjectProperty<>();

  private final ObjectProperty<Switch> switch2 = new SimpleObjectProperty<>();

  private final IntegerProperty logType = new SimpleIntegerProperty();

  private final IntegerProperty cond1 = new SimpleIntegerProperty();

  private final IntegerProperty cond2 = new SimpleIntegerProperty();

  private final IntegerProperty value2 = new SimpleIntegerProperty();

  private final IntegerProperty value1 = new SimpleIntegerProperty();

  public LogSwitch(Model m)
  {
    model = m;
  }

  public String getExpression()
  {
    // A disabled entry yields an empty string. Otherwise the first operand, the operator and the
    // second operand are joined with no extra separators.
    if (!isEnabled()) return "";

    StringBuilder b = new StringBuilder();

    Switch s = getSwitch1();
    // For names starting with P, cond1 chooses the form: 0 is below, 1 is above, and 2 wraps the
    // name in Lin(...). Any other cond1 value appends nothing for this operand. Switches with
    // other names appear by name alone.
    if (s.getNameWithPosition().startsWith("P"))
    {
      switch (getCond1())
      {
      case 0:
        // The raw value becomes a percent of 4000 by integer division, so 2000 gives 50% and 1000
        // gives 25%. Multiplying before dividing keeps values below 4000 from truncating straight
        // to zero.
        b.append(s.getNameWithPosition()).append(" < ").append(getValue1() * 100 / 4000).append("%");
        break;
      case 1:
        b.append(s.getNameWithPosition()).append(" > ").append(getValue1() * 100 / 4000).append("%");
        break;
      case 2:
        b.append("Lin(").append(s.getNameWithPosition()).append(")");
        break;
      }
    }
    else
    {
      b.append(s.getNameWithPosition());
    }

    switch (getLogType())
    {
    case 1:
      b.append(" AND ");
      break;
    case 2:
      b.append(" OR ");
      break;
    case 3:
      b.append(" MULTI ");
      break;
    // With log type 0 nothing is added, so the two operands run together.
    default:
      b.append("");
      break;
    }

    s = getSwitch2();
    if (s.getNameWithPosition().startsWith("P"))
    {
      switch (getCond2())
      {
      case 0:
        b.append(s.getNameWithPosition()).append(" < ").append(getValue2() * 100 / 4000).append("%");
        break;
      case 1:
        b.append(s.getNameWithPosition()).append(" > ").append(getValue2() * 100 / 4000).append("%");
        break;
      case 2:
        b.append("Lin(").append(s.getNameWithPosition()).append(")");
        break;
      }
    }
    else if (!s.getName().startsWith("."))
    {
      b.append(s.getNameWithPosition());
    }

    return b.toString();
  }

  public void loadData(JsonObject d)
  {
    // { "Index" , 00,
    // "Enabled",        00,
    // "Label" ,"L.A1",
    // "Comment" , "Logical Switch 1",
    // "Switch1" ,"Thr",
    // "Log-Type" , 0,
    // "Switch2", "3POS" ,
    // "Cond1" ,00,
    // "Value1" ,000,
    // "Cond2", 00,
    // "Value2", 1000},

    setIndex(d.get("Index").getAsInt());
    // Only the exact value 1 counts as enabled.
    setEnabled(d.get("Enabled").getAsInt() == 1);

    // A disabled entry keeps whatever label it held before.
    if (isEnabled())
    {
      setLabel(d.get("Label").getAsString());
    }

    // Each call builds fresh Switch objects and replaces any earlier ones.
    setSwitch1(new Switch(d.get("Switch1").getAsString(), model));
    setSwitch2(new Switch(d.get("Switch2").getAsString(), model));

    // An out-of-range type throws here, so the conditions and values below keep their previous
    // values.
    setLogType(d.get("Log-Type").getAsInt());

    setCond1(d.get("Cond1").getAsInt());
    setCond2(d.get("Cond2").getAsInt());
    setValue1(d.get("Value1").getAsInt());
    setValue2(d.get("Value2").getAsInt());
  }
}
