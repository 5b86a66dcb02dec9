/*
 * Maps numeric event codes to text templates and a severity type. Codes 0-32 index messageTable
 * directly, and codes 128-167 index systemMessageTable at code-128. Any other code gets "?code"
 * and type _X. Templates carry markers that S99Event.getText fills from the event parameters.
 * Entries starting with "?" are placeholders, which getText shows with the raw parameters
 * appended.
 */
package parser;

public class S99MsgTable {
	
	/**
	 * Severity types stored in each entry and returned by getTp; _X is also the fallback for
	 * unknown codes.
	 */
	public static final int _X=0;
	public static final int _ALARM=1;
	public static final int _FAULT=2;
	
	/**
	 * Lookup ignores each entry's code field, and only its position in the arrays below decides
	 * which code it answers. Entries must therefore stay in code order without gaps.
	 */
	static final MsgTabE 
	msg0  = new MsgTabE(0 , "?0",_X), 
	msg1  = new MsgTabE(1 , "?1",_X), 
	msg2  = new MsgTabE(2 , "тревога %s %g",_ALARM), 
	msg3  = new MsgTabE(3 , "норма %s %g",_X), 
	msg4  = new MsgTabE(4 , "?4",_X), 
	msg5  = new MsgTabE(5 , "?5",_X), 
	msg6  = new MsgTabE(6 , "активность %s %g",_X), 
	msg7  = new MsgTabE(7 , "?7",_X), 
	msg8  = new MsgTabE(8 , "?8",_X), 
	msg9  = new MsgTabE(9 , "техническая тревога %s %g",_ALARM), 
	msg10 = new MsgTabE(10, "норма %s %g",_X), 
	msg11 = new MsgTabE(11, "?11",_X), 
	msg12 = new MsgTabE(12, "?12",_X), 
	msg13 = new MsgTabE(13, "неисправность %s %g",_FAULT), 
	msg14 = new MsgTabE(14, "?14",_X), 
	msg15 = new MsgTabE(15, "?15",_X), 
	msg16 = new MsgTabE(16, "?16",_X), 
	msg17 = new MsgTabE(17, "разряжен аккумулятор",_FAULT), 
	msg18 = new MsgTabE(18, "нет 220в",_FAULT), 
	msg19 = new MsgTabE(19, "?19",_X), 
	msg20 = new MsgTabE(20, "?20",_X), 
	msg21 = new MsgTabE(21, "пожар %s %g",_ALARM), 
	msg22 = new MsgTabE(22, "норма %s %g",_X), 
	msg23 = new MsgTabE(23, "?23",_X), 
	msg24 = new MsgTabE(24, "вскрытие %s %g",_FAULT), 
	msg25 = new MsgTabE(25, "неисправность %s %g",_FAULT), 
	msg26 = new MsgTabE(26, "нет датчика %s",_FAULT), 
	msg27 = new MsgTabE(27, "требуется обслуживание %s",_FAULT), 
	msg28 = new MsgTabE(28, "температура ниже нормы %s",_FAULT), 
	msg29 = new MsgTabE(29, "датчик %s загрязнен",_FAULT), 
	msg30 = new MsgTabE(30, "2 датчика на 1 адресе %s",_FAULT), 
	msg31 = new MsgTabE(31, "Нет аккумулятора",_FAULT), 
	msg32 = new MsgTabE(32, "Не соотв. тип датчика %s",_FAULT),
	msg128 = new MsgTabE(128, "Коррекция времени на %d %t",_X),
	msg129 = new MsgTabE(129, "Состояние датчика %1",_X),
	msg130 = new MsgTabE(130, "Установлен обход датчика",_X),
	msg131 = new MsgTabE(131, "Датчик %s %g удален из тревожного списка",_X),
	msg132 = new MsgTabE(132, "Датчик вкл/откл",_X),
	msg133 = new MsgTabE(133, "Уст.авт.обх.",_X),
	msg134 = new MsgTabE(134, "Вых. с опозд.",_X),
	msg135 = new MsgTabE(135, "Ошибка постановки %s",_X),
	msg136 = new MsgTabE(136, "Постановка %g1",_X),
	msg137 = new MsgTabE(137, "Постановка завершена %g1",_X),
	msg138 = new MsgTabE(138, "Начало времени входа %g1",_X),
	msg139 = new MsgTabE(139, "Снятие %g1",_X),
	msg140 = new MsgTabE(140, "?140",_X),
	msg141 = new MsgTabE(141, "?141",_X),
	msg142 = new MsgTabE(142, "?142",_X),
	msg143 = new MsgTabE(143, "?143",_X),
	msg144 = new MsgTabE(144, "?144",_X),
	msg145 = new MsgTabE(145, "?145",_X),
	msg146 = new MsgTabE(146, "?146",_X),
	msg147 = new MsgTabE(147, "?147",_X),
	msg148 = new MsgTabE(148, "?148",_X),
	msg149 = new MsgTabE(149, "?149",_X),
	msg150 = new MsgTabE(150, "?150",_X),
	msg151 = new MsgTabE(151, "?151",_X),
	msg152 = new MsgTabE(152, "?152",_X),
	msg153 = new MsgTabE(153, "?153",_X),
	msg154 = new MsgTabE(154, "?154",_X),
	msg155 = new MsgTabE(155, "?155",_X),
	msg156 = new MsgTabE(156, "?156",_X),
	msg157 = new MsgTabE(157, "?157",_X),
	msg158 = new MsgTabE(158, "?158",_X),
	msg159 = new MsgTabE(159, "?159",_X),
	msg160 = new MsgTabE(160, "старт системы %v",_X),
	msg161 = new MsgTabE(161, "внутренняя ошибка %1 %2",_X),
	msg162 = new MsgTabE(162, "?162",_X),
	msg163 = new MsgTabE(163, "?163",_X),
	msg164 = new MsgTabE(164, "?164",_X),
	msg165 = new MsgTabE(165, "?165",_X),
	msg166 = new MsgTabE(166, "Короткое замыкание аддресной линии",_FAULT),
	msg167 = new MsgTabE(167, "Линия востановлена",_X);
	
	
	/**
	 * Index equals code, so this array must list msg0 through msg32 in order, and its length sets
	 * the upper bound of the plain-code range.
	 */
	static final MsgTabE messageTable[]={
	msg0  ,
	msg1  ,
	msg2  ,
	msg3  ,
	msg4  ,
	msg5  ,
	msg6  ,
	msg7  ,
	msg8  ,
	msg9  ,
	msg10 ,
	msg11 ,
	msg12 ,
	msg13 ,
	msg14 ,
	msg15 ,
	msg16 ,
	msg17 ,
	msg18 ,
	msg19 ,
	msg20 ,
	msg21 ,
	msg22 ,
	msg23 ,
	msg24 ,
	msg25 ,
	msg26 ,
	msg27 ,
	msg28 ,
	msg29 ,
	msg30 ,
	msg31 ,
	msg32 
	};

	/**
	 * Index is code minus 128, so appending an entry after msg167 extends the accepted range to
	 * 168 without other changes.
	 */
	static final MsgTabE systemMessageTable[]={
	msg128 ,
	msg129 ,
	msg130 ,
	msg131 ,
	msg132 ,
	msg133 ,
	msg134 ,
	msg135 ,
	msg136 ,
	msg137 ,
	msg138 ,
	msg139 ,
	msg140 ,
	msg141 ,
	msg142 ,
	msg143 ,
	msg144 ,
	msg145 ,
	msg146 ,
	msg147 ,
	msg148 ,
	msg149 ,
	msg150 ,
	msg151 ,
	msg152 ,
	msg153 ,
	msg154 ,
	msg155 ,
	msg156 ,
	msg157 ,
	msg158 ,
	msg159 ,
	msg160 ,
	msg161 ,
	msg162 ,
	msg163 ,
	msg164 ,
	msg165 ,
	msg166 ,
	msg167
	};
	
	/**
	 * Checks the plain range first, then the system range. Codes 33-127, negatives and codes past
	 * 167 fall through to "?" plus the number, so 200 gives "?200".
	 */
	public static String getDsc(int code) {
		if ((code>=0)&&(code<messageTable.length)) {
			return messageTable[code].dsc;
		} else {
			if ((code>=128)&&(code<systemMessageTable.length+128)) {
				return systemMessageTable[code-128].dsc;
			} else {
				return "?"+code;
			}
		}
	}

	/**
	 * Template with the %s, %g1, %g and %v markers removed; %1, %2, %d and %t are left in place.
	 */
	public static String getDsc1(int code) {
		// Starts from the same lookup, so unknown codes still yield "?code" unchanged. Surrounding
		// spaces stay, so msg2's template becomes its first word followed by two spaces.
		String r=getDsc(code);
		r=r.replaceAll("%s","");
		// Must run before the %g removal, which would otherwise strip only "%g" and leave a stray
		// "1" from "%g1".
		r=r.replaceAll("%g1","");
		r=r.replaceAll("%g","");
		r=r.replaceAll("%v","");
		return r;
	}

	/**
	 * Mirrors getDsc's range checks, so a code has a table type exactly when it has a table
	 * template, and all others count as _X.
	 */
	public static int getTp(int code) {
		if ((code>=0)&&(code<messageTable.length)) {
			return messageTable[code].type;
		} else {
			if ((code>=128)&&(code<systemMessageTable.length+128)) {
				return systemMessageTable[code-128].type;
			} else {
				return _X;
			}
		}
	}

}
